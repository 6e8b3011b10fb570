/*
 * Lists received friend requests, one row per sending user, and lets the logged user accept or
 * decline each one against the Firestore users collection. Each row's buttons call answerRequest
 * with the row's current item; it swaps the pressed button for a spinner, checks connectivity,
 * reads the logged user's and then the sender's document, and commits one write batch. Success
 * shows a toast and removes the row, and a user who no longer exists also removes the row. A
 * network, read or commit failure puts the buttons back through showConnectionErrorToast.
 */
package com.dalvania.wikirace.infrastructure.adapters;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvania.wikirace.R;
import com.dalvania.wikirace.infrastructure.SaveSharedPreference;
import com.dalvania.wikirace.infrastructure.Utils;
import com.dalvania.wikirace.infrastructure.objects.User;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.WriteBatch;

import java.util.HashMap;
import java.util.Map;

import static android.content.ContentValues.TAG;

public class FriendRequestReceived_Adapter extends BaseQuickAdapter<User,FriendRequestReceived_Adapter.FriendRequestViewHolder> {

    /**
     * The holder binds its views and attaches both click listeners once, at creation. Each click
     * reads the row's layout position at that moment, so a reused holder answers for the item it
     * currently shows.
     */
    public class FriendRequestViewHolder extends BaseViewHolder {

        @BindView(R.id.sender_name) TextView name_TextView;
        @BindView(R.id.acceptRequestBtn) ImageButton acceptBtn;
        @BindView(R.id.declineRequestBtn) ImageButton declineBtn;
        @BindView(R.id.acceptProgressBar) ProgressBar acceptProgressBar;
        @BindView(R.id.declineProgressBar) ProgressBar declineProgressBar;

        public FriendRequestViewHolder(final View holderView) {
            super(holderView);
            ButterKnife.bind(this,holderView);

            acceptBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    answerRequest(true, getItem(getLayoutPosition()), holderView);
                }
            });

            declineBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    answerRequest(false, getItem(getLayoutPosition()), holderView);
                }
            });
        }
    }

    /**
     * Refreshed at the start of each answerRequest and read later by its nested Firestore
     * callbacks.
     */
    private User loggedUser;
    private final CollectionReference usersRef = FirebaseFirestore.getInstance().collection("users");

    public FriendRequestReceived_Adapter(int rowResourceId) {
        super(rowResourceId);
    }

    /**
     * Resets both spinners to hidden and both buttons to visible, since a recycled holder may
     * still show the spinner state left by an earlier answer on another row.
     */
    @Override
    protected void convert(FriendRequestViewHolder friendRequestViewHolder, User sender) {
        friendRequestViewHolder.name_TextView.setText(sender.getName());
        friendRequestViewHolder.acceptProgressBar.setVisibility(View.INVISIBLE);
        friendRequestViewHolder.acceptBtn.setVisibility(View.VISIBLE);
        friendRequestViewHolder.declineProgressBar.setVisibility(View.INVISIBLE);
        friendRequestViewHolder.declineBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Checks that both users still exist, then in one batch deletes the request on both sides and,
     * on accept, adds each user to the other's friends list with 0 wins and 0 losses. The answered
     * row is found again by its request when the answer lands, since rows above it may have been
     * removed meanwhile.
     */
    private void answerRequest(final boolean accept, final User request, final View view){

        // Read from shared preferences each time, so an answer uses whichever user is logged in at
        // the moment of the click.
        loggedUser = SaveSharedPreference.getLoggedUser(mContext);

        // The views are found again through the row's root view passed in from the holder, because
        // answerRequest sits on the adapter and has no holder reference.
        final ProgressBar acceptProgressBar = view.findViewById(R.id.acceptProgressBar);
        final ImageButton acceptBtn = view.findViewById(R.id.acceptRequestBtn);
        final ProgressBar declineProgressBar = view.findViewById(R.id.declineProgressBar);
        final ImageButton declineBtn = view.findViewById(R.id.declineRequestBtn);

        // Both buttons are hidden whatever the choice, so the row cannot send a second answer
        // while this one is pending. Only the spinner of the pressed button is shown.
        if(accept){
            acceptProgressBar.setVisibility(View.VISIBLE);
            acceptBtn.setVisibility(View.INVISIBLE);
            declineBtn.setVisibility(View.INVISIBLE);
        }else{
            declineProgressBar.setVisibility(View.VISIBLE);
            acceptBtn.setVisibility(View.INVISIBLE);
            declineBtn.setVisibility(View.INVISIBLE);
        }

        final String senderEmail = request.getEmail();
        final String senderName = request.getName();

        // With no active network nothing is sent: the buttons come back and a connection toast is
        // shown.
        if(((ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() == null){
            showConnectionErrorToast(view);
            return;
        }

        // Confermo che l'utente loggato esista ancora sul database, poi confermo che il mittente esista ancora, poi in base all'accettazione o meno della richiesta proseguo la transaction (accetta o rifiuta)
        usersRef.document(loggedUser.getEmail()).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot loggedSnapshot) {
                // If the logged user's document is gone, the request row is dropped locally
                // without writing anything.
                if (loggedSnapshot.exists()) {

                    usersRef.document(senderEmail).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                        @Override
                        public void onSuccess(final DocumentSnapshot senderSnapshot) {
                            if (senderSnapshot.exists()) {

                                // A write batch commits all its deletes and sets together or none
                                // of them, so the two users never end up with only one side of the
                                // change.
                                WriteBatch batch = FirebaseFirestore.getInstance().batch();

                                if(accept){// se ha accettato la richiesta di amicizia

                                    // Here loggedUser still means the field, because the local map
                                    // of the same name is only declared further down in this
                                    // block.
                                    batch.delete(usersRef.document(loggedUser.getEmail()).collection("friend_requests_received").document(senderEmail));

                                    batch.delete(usersRef.document(senderEmail).collection("friend_requests_sent").document(loggedUser.getEmail()));

                                    // set replaces any existing friends_list document for this
                                    // pair, so wins and losses start at 0 each time a request is
                                    // accepted.
                                    Map<String, Object> sender = new HashMap<>();
                                    sender.put("name", senderName);
                                    sender.put("wins",0);
                                    sender.put("losses",0);

                                    // This local map shadows the loggedUser field, which is why
                                    // the lines below reach the field through
                                    // FriendRequestReceived_Adapter.this.
                                    final Map<String, Object> loggedUser = new HashMap<>();
                                    loggedUser.put("name",FriendRequestReceived_Adapter.this.loggedUser.getName());
                                    loggedUser.put("wins",0);
                                    loggedUser.put("losses",0);

                                    batch.set(usersRef.document(FriendRequestReceived_Adapter.this.loggedUser.getEmail()).collection("friends_list").document(senderEmail), sender);

                                    batch.set(usersRef.document(senderEmail).collection("friends_list").document(FriendRequestReceived_Adapter.this.loggedUser.getEmail()), loggedUser);

                                    batch.commit().addOnSuccessListener(aVoid -> {

                                        Toast.makeText(mContext, mContext.getString(R.string.the_request_was_successfully_accepted), Toast.LENGTH_SHORT).show();

                                        remove(getData().indexOf(request));

                                        // The notification goes to the token stored in the
                                        // sender's document as it was read before the batch, not
                                        // to a freshly read one.
                                        Utils.sendNotification(mContext, senderSnapshot.getString("token"), "friend_request_was_accepted");
                                    }).addOnFailureListener(e -> {
                                        Log.w(TAG, "Batch error accept", e);
                                        showConnectionErrorToast(view);
                                    });

                                }else{

                                    // Declining only deletes the two request documents; neither
                                    // friends list is touched.
                                    batch.delete(usersRef.document(loggedUser.getEmail()).collection("friend_requests_received").document(senderEmail));

                                    batch.delete(usersRef.document(senderEmail).collection("friend_requests_sent").document(loggedUser.getEmail()));

                                    batch.commit().addOnSuccessListener(aVoid -> {

                                        Toast.makeText(mContext, mContext.getString(R.string.the_request_was_successfully_denied), Toast.LENGTH_SHORT).show();

                                        remove(getData().indexOf(request));
                                    }).addOnFailureListener(e -> {
                                        Log.w(TAG, "Batch error decline", e);
                                        showConnectionErrorToast(view);
                                    });
                                }
                            } else {
                                // When the sender no longer exists, the row is removed but no
                                // batch runs, so the request documents stay in Firestore.
                                showTheUserDoesntExistToast(getData().indexOf(request));
                            }
                        }
                    }).addOnFailureListener(e -> {
                        Log.w(TAG, "Get sender error", e);
                        showConnectionErrorToast(view);
                    });
                } else {
                    showTheUserDoesntExistToast(getData().indexOf(request));
                }
            }
        }).addOnFailureListener(e -> {
            Log.w(TAG, "Get logged error", e);
            showConnectionErrorToast(view);
        });
    }

    /**
     * Shows the missing-user toast and removes the row at the given position, which callers
     * compute by looking the request up in the current data.
     */
    private void showTheUserDoesntExistToast(int senderPosition){
        Toast.makeText(mContext, mContext.getString(R.string.the_user_doesnt_exist), Toast.LENGTH_SHORT).show();
        remove(senderPosition);
    }

    /**
     * Undoes the pending state set in answerRequest, showing both buttons and hiding both spinners
     * whichever was pressed, then shows the connection toast.
     */
    private void showConnectionErrorToast(View view){

        view.findViewById(R.id.acceptProgressBar).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.acceptRequestBtn).setVisibility(View.VISIBLE);
        view.findViewById(R.id.declineProgressBar).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.declineRequestBtn).setVisibility(View.VISIBLE);

        Toast.makeText(mContext, mContext.getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
    }
}
