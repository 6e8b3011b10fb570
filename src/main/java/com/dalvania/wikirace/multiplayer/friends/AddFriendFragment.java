/*
 * Lets the logged-in user look up another user by email and send that user a friend request.
 * onCreateView inflates and binds the layout, hides the result widgets and wires three listeners.
 * The search button validates the typed email and calls searchForUser. A successful lookup stores
 * the match in receiverUser and reveals the send button, whose listener passes loggedUser and
 * receiverUser to Utils.sendFriendRequest. Sending, a failed lookup and the new-search button all
 * end in newSearch, which puts every widget back to its starting state.
 */
package com.dalvania.wikirace.multiplayer.friends;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvania.wikirace.R;
import com.dalvania.wikirace.infrastructure.Utils;
import com.dalvania.wikirace.infrastructure.base_activities_and_fragments.BaseFragment;
import com.dalvania.wikirace.infrastructure.custom_views.CustomEditText;
import com.dalvania.wikirace.infrastructure.objects.User;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class AddFriendFragment extends BaseFragment{

    @BindView(R.id.addFriend_EditText)
    CustomEditText addFriendEditText;
    @BindView(R.id.searchFriend_FAB) FloatingActionButton searchFriend_FAB;
    @BindView(R.id.sendFriendRequest_FAB)
    FloatingActionButton sendFriendRequest_FAB;
    @BindView(R.id.newSearchBtn) Button newSearchBtn;
    @BindView(R.id.searchFriend_ProgressBar) ProgressBar searchProgressBar;
    @BindView(R.id.addFriend_ProgressBar) ProgressBar addFriendProgressBar;
    @BindView(R.id.foundUserDisplayName_TextView) TextView foundUserDisplayName_TextView;
    @BindView(R.id.userWasFound_TextView) TextView userWasFound_TextView;

    /**
     * receiverEmail is the text read when search is pressed; receiverUser is set only by a
     * successful lookup and is read by the send listener, which is reachable only after that
     * lookup.
     */
    String receiverEmail;
    User receiverUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view =  inflater.inflate(R.layout.fragment_add_friend, container,false);
        ButterKnife.bind(this,view);

        // Only the input field and the search button show at first, the same state newSearch
        // restores.
        newSearchBtn.setVisibility(View.INVISIBLE);
        foundUserDisplayName_TextView.setVisibility(View.INVISIBLE);
        userWasFound_TextView.setVisibility(View.INVISIBLE);
        sendFriendRequest_FAB.setVisibility(View.INVISIBLE);
        addFriendEditText.requestFocus();

        // The Done key only hides the keyboard and does not start a search; returning false leaves
        // the event to the view's default handling.
        addFriendEditText.setOnEditorActionListener((textView, actionId, event) -> {
            if(actionId == EditorInfo.IME_ACTION_DONE){
                Utils.hideKeyboard(getActivity(),true);
            }
            return false;
        });

        newSearchBtn.setOnClickListener(clickedView -> newSearch());

        // Checks run in order: empty input, then the user's own email, then connectivity; for
        // example, typing loggedEmail exactly shows the error and clears the field, while the same
        // email with another letter case passes this check.
        searchFriend_FAB.setOnClickListener(clickedView -> {
            receiverEmail = addFriendEditText.getText().toString();
            if (!receiverEmail.equals("")){
                if(!receiverEmail.equals(loggedEmail)) {
                    if(isConnected()) {
                        // The search button is swapped for a spinner so no second lookup can start
                        // while one is pending.
                        searchFriend_FAB.setVisibility(View.INVISIBLE);
                        searchProgressBar.setVisibility(View.VISIBLE);
                        searchForUser(receiverEmail);
                    }else{
                        errorGoToMain(mContext,mContext.getString(R.string.connection_error));
                    }
                }else {
                    errorAndNewSearch(mContext.getString(R.string.you_cant_send_friend_request_to_this_user));
                }
            }else {
                errorAndNewSearch(mContext.getString(R.string.you_cant_send_friend_request_to_this_user));
            }
        });


        // The button is hidden during the request; on success the screen resets quietly, and on
        // failure the message is shown first and then the screen resets.
        sendFriendRequest_FAB.setOnClickListener(clickedView -> {
            if(isConnected()) {
                sendFriendRequest_FAB.setVisibility(View.INVISIBLE);
                addFriendProgressBar.setVisibility(View.VISIBLE);
                Utils.sendFriendRequest(mContext, loggedUser, receiverUser, new Utils.FriendRequestSentCallback() {
                    @Override
                    public void onRequestSentSuccessfully() {
                        newSearch();
                    }

                    @Override
                    public void onRequestFailed(String message) {
                        errorAndNewSearch(message);
                    }
                });
            }else{
                errorGoToMain(mContext,mContext.getString(R.string.connection_error));
            }
        });

        return view;
    }

    /**
     * The field stays disabled until newSearch re-enables it, so the email cannot change while the
     * lookup runs or while a found user is shown.
     */
    public void searchForUser(String email ){
        Utils.hideKeyboard(getActivity(),true);
        addFriendEditText.setEnabled(false);
        Utils.checkIfUserExists(email, new Utils.UserExistsCallback() {
            @Override
            public void userExists(User user) {
                // The search button stays hidden here, so from this state the user either sends
                // the request or presses new search.
                newSearchBtn.setVisibility(View.VISIBLE);
                userWasFound_TextView.setVisibility(View.VISIBLE);
                receiverUser = user;
                foundUserDisplayName_TextView.setText(receiverUser.getName());
                foundUserDisplayName_TextView.setVisibility(View.VISIBLE);
                sendFriendRequest_FAB.setVisibility(View.VISIBLE);
                searchProgressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void userNotExist() {
                errorAndNewSearch(mContext.getString(R.string.the_user_doesnt_exist));
            }

            @Override
            public void onFailureCallback(String message) {
                searchFriend_FAB.setVisibility(View.VISIBLE);
                searchProgressBar.setVisibility(View.INVISIBLE);
                errorAndNewSearch(message);
            }
        });
    }

    /**
     * Clears the field and re-enables it, hides both spinners and all result widgets, and shows
     * the search button again; receiverUser keeps its last value, but the send button that reads
     * it is hidden.
     */
    final void newSearch(){
        searchProgressBar.setVisibility(View.INVISIBLE);
        addFriendProgressBar.setVisibility(View.INVISIBLE);
        newSearchBtn.setVisibility(View.INVISIBLE);
        addFriendEditText.setEnabled(true);
        addFriendEditText.setText("");
        userWasFound_TextView.setVisibility(View.INVISIBLE);
        foundUserDisplayName_TextView.setVisibility(View.INVISIBLE);
        sendFriendRequest_FAB.setVisibility(View.INVISIBLE);
        searchFriend_FAB.setVisibility(View.VISIBLE);
        Utils.editTextRequestFocus(mContext, addFriendEditText);
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.hideKeyboard(getActivity(),true);
    }
    /**
     * Every error path except connection loss goes through here, so each one ends with a reset
     * screen.
     */
    final void errorAndNewSearch(String message){
        logAndToastError(mContext,message,true);
        newSearch();
    }
}
