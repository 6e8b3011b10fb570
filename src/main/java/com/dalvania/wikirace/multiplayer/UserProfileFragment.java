/*
 * Shows another player's profile: the User passed as JSON under "userJson" is decoded in
 * onViewCreated, then fetched again through Utils.checkIfUserExists before the hidden profile
 * layout is revealed. The parent fragment sets the mode. Inside MultiplayerParentFragment, the
 * screen is a friend view: it offers removal and loads head-to-head wins and losses from
 * Firestore. Otherwise it is a ranked-list view that offers a friend request. onCreateView sets
 * isFromRankedList before onViewCreated starts the fetch, and the fetch callbacks, the reveal and
 * the back button all read it.
 */
package com.dalvania.wikirace.multiplayer;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvania.wikirace.R;
import com.dalvania.wikirace.infrastructure.Utils;
import com.dalvania.wikirace.infrastructure.base_activities_and_fragments.BaseFragment;
import com.dalvania.wikirace.infrastructure.constants.Constants;
import com.dalvania.wikirace.infrastructure.custom_views.UserProfileLayout;
import com.dalvania.wikirace.infrastructure.objects.User;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;

public class UserProfileFragment extends BaseFragment{

    @BindView(R.id.sendFriendRequest_FAB) FloatingActionButton sendFriendRequest_FAB;
    @BindView(R.id.removeFriend_FAB) ImageButton removeFriendFAB;
    @BindView(R.id.fragment_user_profile) ConstraintLayout thisFragmentLayout;
    @BindView(R.id.profile_progressBar) ProgressBar progressBar;
    @BindView(R.id.loading_ProgressBar) ProgressBar loadingProgressBar;
    @BindView(R.id.you_versus_TextView) TextView youVersus;
    @BindView(R.id.you_won_textView) TextView youWon_TextView;
    @BindView(R.id.you_lost_textView) TextView youLost_TextView;
    @BindView(R.id.youVersus_Layout) ConstraintLayout youVersusLayout;

    /**
     * True when the parent is not a MultiplayerParentFragment. It picks the action button, whether
     * wins and losses are loaded, and which container and fragment manager the back button uses.
     */
    boolean isFromRankedList;
    /**
     * At first this holds the User decoded from the arguments. Only its email is used before
     * userExists replaces it with the copy that was fetched.
     */
    User userToView;
    UserProfileLayout userProfileLayout;

    public UserProfileFragment(){}

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_user_profile, container, false);
        ButterKnife.bind(this, rootView);

        // A friend view shows only the remove button, and a ranked-list view shows only the
        // friend-request button.
        if (getParentFragment() instanceof MultiplayerParentFragment) {
            isFromRankedList = false;
            removeFriendFAB.setVisibility(View.VISIBLE);
            removeFriendFAB.setOnClickListener(view -> {
                // Both dialog buttons share this listener. Only BUTTON_POSITIVE is handled, so
                // "no" just dismisses the dialog.
                DialogInterface.OnClickListener dialogBoxListener = (dialogInterface, i) -> {
                    switch (i) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // Disabling the button keeps repeated taps from starting a second
                            // removal while the first is still running.
                            view.setClickable(false);
                            loadingProgressBar.setVisibility(View.VISIBLE);
                            // The account is checked again so that removeFriend gets true if the
                            // other user still exists and false if not. Both outcomes end in
                            // friendRemovedSuccessfully.
                            Utils.checkIfUserExists(userToView.getEmail(), new Utils.UserExistsCallback() {
                                @Override
                                public void userExists(User user) {
                                    Utils.removeFriend(loggedEmail, userToView.getEmail(), true);
                                    friendRemovedSuccessfully();
                                }
                                @Override
                                public void userNotExist() {
                                    Utils.removeFriend(loggedEmail, userToView.getEmail(), false);
                                    friendRemovedSuccessfully();
                                }
                                @Override
                                public void onFailureCallback(String e) {
                                    errorGoToMain(mContext, e);
                                    loadingProgressBar.setVisibility(View.INVISIBLE);
                                }
                            });
                            break;
                    }
                };
                new AlertDialog.Builder(mContext).setMessage(getString(R.string.are_you_sure_you_would_like_to_remove))
                        .setPositiveButton(getString(R.string.yes), dialogBoxListener)
                        .setNegativeButton(getString(R.string.no), dialogBoxListener).show();
            });
        } else {
            isFromRankedList = true;
            sendFriendRequest_FAB.setVisibility(View.VISIBLE);
            // Before sending, this needs a connection, and it disables the button to block
            // duplicate requests.
            sendFriendRequest_FAB.setOnClickListener(view -> {
                if(isConnected()){
                    view.setClickable(false);
                    loadingProgressBar.setVisibility(View.VISIBLE);
                    Utils.sendFriendRequest(mContext, loggedUser, userToView, new Utils.FriendRequestSentCallback() {
                        @Override
                        public void onRequestSentSuccessfully() {
                            loadingProgressBar.setVisibility(View.INVISIBLE);
                            // After a successful send, the button is hidden, so the request cannot
                            // be sent again from this screen.
                            view.setVisibility(View.INVISIBLE);
                        }
                        @Override
                        public void onRequestFailed(String errorMsg) {
                            loadingProgressBar.setVisibility(View.INVISIBLE);
                            errorGoToMain(mContext, errorMsg);
                        }
                    });
                } else {
                    errorGoToMain(mContext,mContext.getString(R.string.connection_error));
                }

            });
        }

        // The stats block stays hidden until revealViews shows it, and only for friends.
        youVersusLayout.setVisibility(View.INVISIBLE);

        userProfileLayout = new UserProfileLayout(rootView.findViewById(R.id.user_info_layout));
        // The profile stays invisible until the fetched data has been set. revealViews then
        // animates it in.
        userProfileLayout.getCurrentView().setVisibility(View.INVISIBLE);

        View goBackImageButton = rootView.findViewById(R.id.goBack_FAB);

        goBackImageButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                view.setClickable(false);
                view.setVisibility(View.INVISIBLE);

                // In ranked-list mode, going back goes through the activity's manager and main
                // container. In friend mode, it uses the parent fragment's child manager and the
                // multiplayer container.
                if(isFromRankedList)
                    popFragmentFromBackstack(R.id.main_activity_fragment_container, UserProfileFragment.this, new RankTabFragment(), getParentActivity_SupportFragmentManager(), true);
                else
                    popFragmentFromBackstack(R.id.multiplayerParentFragment_container, UserProfileFragment.this, new RankTabFragment(), getParentFragment_ChildFragmentManager(), true);

            }
        });

        return rootView;
    }

    /**
     * This runs after either branch of the removal check. It hides the remove button so the same
     * friend cannot be removed twice, and it clears the loading spinner.
     */
    void friendRemovedSuccessfully(){
        removeFriendFAB.setVisibility(View.INVISIBLE);
        Toast.makeText(mContext, mContext.getString(R.string.friend_removed_successfully), Toast.LENGTH_SHORT).show();
        loadingProgressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = this.getArguments();
        Gson gson = new Gson();
        // The arguments must contain "userJson". Gson builds the User from that JSON string.
        userToView = gson.fromJson(bundle.getString("userJson"), User.class);
        checkUserStats();
    }

    private void checkUserStats() {

        if(isConnected()) {

            progressBar.setVisibility(View.VISIBLE);

            Utils.checkIfUserExists(userToView.getEmail(), new Utils.UserExistsCallback() {
                @Override
                public void userExists(User user) {
                    // The fetched User replaces the passed copy, so the layout shows current data
                    // rather than what the caller serialized.
                    userToView = user;
                    userProfileLayout.setUser(mContext, userToView);
                    // Ranked-list profiles have no friend document, so the wins/losses lookup is
                    // skipped.
                    if (isFromRankedList)
                        revealViews();
                    else
                        checkWinsAndLosses();
                }

                @Override
                public void userNotExist() {
                    // mContext, as getString throws once the user has left this screen.
                    errorGoToMain(mContext, mContext.getString(R.string.the_user_doesnt_exist));
                    // The friend entry for an account that no longer exists is removed, with false
                    // marking that the other user is gone.
                    Utils.removeFriend(loggedEmail, userToView.getEmail(), false);
                }

                @Override
                public void onFailureCallback(String e) {
                    errorGoToMain(mContext, e);
                }
            });

        } else {
            errorGoToMain(mContext, getString(R.string.connection_error));
        }
    }

    private void checkWinsAndLosses() {
        // The path is users/{loggedEmail}/friends_list/{viewed email}, so the counts are stored
        // under the logged user's own friend entry.
        DocumentReference friendRef = FirebaseFirestore.getInstance().collection("users").document(loggedEmail).collection("friends_list").document(userToView.getEmail());
        friendRef.get().addOnSuccessListener(documentSnapshot -> {
            if(documentSnapshot.exists()) {
                // The "wins" and "losses" fields of that entry fill the you-won and you-lost
                // views.
                youWon_TextView.setText(String.valueOf(documentSnapshot.getLong("wins")));
                youLost_TextView.setText(String.valueOf(documentSnapshot.getLong("losses")));

               revealViews();
            }
            else {
                // A missing friend entry is reported with the same message as a missing user.
                errorGoToMain(mContext, mContext.getString(R.string.the_user_doesnt_exist));
            }
        }).addOnFailureListener(e -> errorGoToMain(mContext, e.getMessage()));
    }

    /**
     * This hides the profile spinner and animates the profile in. The head-to-head block is
     * revealed only in friend mode, because checkWinsAndLosses filled it there.
     */
    private void revealViews(){
        progressBar.setVisibility(View.GONE);
        revealView(userProfileLayout.getCurrentView(), Constants.REVEAL_DURATION_LONG);
        if(!isFromRankedList)
            revealView(youVersusLayout, Constants.REVEAL_DURATION_LONG);
    }

}
