/*
 * Shows the logged user's friends as rows, and starts a game with the friend whose row was tapped.
 * A tapped button hides itself and shows its progress bar. getFriendToken then reads the friend's
 * document from the Firestore users collection and reports back through one of the three
 * TokenCallbackListener methods. The constructor used decides the flow: with a CurrentGame, a
 * challenge for that game is sent and MainActivity opens; without one, the challenge or race
 * screens start. A missing friend or a failed read shows a toast and returns to MainActivity.
 */
package com.dalvania.wikirace.infrastructure.adapters;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvania.wikirace.MainActivity;
import com.dalvania.wikirace.R;
import com.dalvania.wikirace.infrastructure.Utils;
import com.dalvania.wikirace.infrastructure.objects.Challenge;
import com.dalvania.wikirace.infrastructure.objects.CurrentGame;
import com.dalvania.wikirace.infrastructure.objects.User;
import com.dalvania.wikirace.random_articles_generators.RandomArticlesChallengePlayerActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;

public class FriendsList_Adapter extends BaseQuickAdapter<User, FriendsList_Adapter.FriendViewHolder> {

    /**
     * Only the three-argument constructor sets this to true. The holder constructor reads it, so
     * it decides both the challenge flow and whether rows show a race button.
     */
    private boolean isFromPassActivity = false;
    /**
     * Null unless isFromPassActivity is true, and only the challenge flow of that case reads it.
     */
    private CurrentGame currentGame;
    private User loggedUser;
    private CollectionReference usersRef = FirebaseFirestore.getInstance().collection("users");

    /**
     * Listeners are attached once per holder, not in convert. Each click resolves its friend from
     * getLayoutPosition at that moment, so a recycled holder acts on the row it now shows.
     */
    public class FriendViewHolder extends BaseViewHolder {

        @BindView(R.id.friend_name_TextView) TextView name_TextView;
        @BindView(R.id.friend_ProgressBar) ProgressBar friendsProgressBar;
        @BindView(R.id.race_ProgressBar) ProgressBar raceProgressBar;
        @BindView(R.id.friend_challenge_Btn) FloatingActionButton challengeBtn;
        @BindView(R.id.race_btn) FloatingActionButton raceBtn;

        public FriendViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            challengeBtn.setOnClickListener(v -> {
                // Hiding the button and making the row unclickable keep a second tap from starting
                // another lookup while the read runs. This holder never makes them visible again.
                v.setVisibility(View.INVISIBLE);
                itemView.setClickable(false);
                friendsProgressBar.setVisibility(View.VISIBLE);
                
                User friendUser = getItem(getLayoutPosition());
                
                getFriendToken(loggedUser, friendUser.getEmail(), new TokenCallbackListener() {

                    @Override
                    public void onTokenReceived(String token) {

                        // The fresh token is stored on the row's User object, so both the
                        // Challenge and the JSON extra below carry it.
                        friendUser.setToken(token);

                        if (isFromPassActivity) {

                            // The logged user is the sender and the friend is the receiver. The
                            // challenge reuses the article pair and time limit of the game held in
                            // currentGame.
                            Challenge challenge = new Challenge("", 
                                    loggedUser.getName(), loggedUser.getEmail(), loggedUser.getToken(), 
                                    friendUser.getName(), friendUser.getEmail(), friendUser.getToken(),
                                    currentGame.getRandomArticlesPair(), currentGame.getGameTimeMillis());

                            Utils.sendChallenge(mContext, challenge);

                            Intent intent = new Intent(mContext, MainActivity.class);
                            mContext.startActivity(intent);
                            Toast.makeText(mContext, mContext.getString(R.string.challenge_was_sent, challenge.getReceiverName()), Toast.LENGTH_SHORT).show();

                        } else {
                            Intent intent = new Intent(mContext, RandomArticlesChallengePlayerActivity.class);
                            // The friend travels to the next screen as a Gson string under the key
                            // challengedPlayerJSON, including the token just set.
                            String friendUserJSON = new Gson().toJson(friendUser, User.class);
                            intent.putExtra("challengedPlayerJSON", friendUserJSON);
                            mContext.startActivity(intent);
                        }

                    }

                    @Override
                    public void onFriendNotExist() {
                        connectionErrorGoToMain(mContext.getString(R.string.the_user_doesnt_exist));
                    }

                    @Override
                    public void onTokenReceiveFailed(String message) {
                        connectionErrorGoToMain(message);
                    }
                });
                

            });

            // The choice is made once, when the holder is built. In a list built with a
            // CurrentGame the race button stays hidden and never gets a listener.
            if (isFromPassActivity) {
                raceBtn.setVisibility(View.INVISIBLE);
            } else {
                raceBtn.setOnClickListener(v -> {

                    v.setVisibility(View.INVISIBLE);
                    itemView.setClickable(false);
                    raceProgressBar.setVisibility(View.VISIBLE);
                    
                    User friendUser = getItem(getLayoutPosition());

                    getFriendToken(loggedUser, friendUser.getEmail(), new TokenCallbackListener() {

                        @Override
                        public void onTokenReceived(String token) {
                            friendUser.setToken(token);
                            // Once the token is on the friend, Utils receives both users to start
                            // the race invitation.
                            Utils.inviteToRace_StartRaceActivity(mContext, loggedUser, friendUser, false, null);
                        }

                        @Override
                        public void onFriendNotExist() {
                            connectionErrorGoToMain(mContext.getString(R.string.the_user_doesnt_exist));
                        }

                        @Override
                        public void onTokenReceiveFailed(String message) {
                            connectionErrorGoToMain(message);
                        }
                    });
                });
            }
        }
    }

    /**
     * Used outside a finished game: rows get both buttons, and challenge opens
     * RandomArticlesChallengePlayerActivity with the friend.
     */
    public FriendsList_Adapter(User loggedUser, int layoutResId) {
        super(layoutResId);

        this.loggedUser = loggedUser;
    }

    /**
     * Used with a finished game: currentGame must be non-null, since a challenge tap reads its
     * article pair and game time.
     */
    public FriendsList_Adapter(User loggedUser, int layoutResId, CurrentGame currentGame) {
        super(layoutResId);

        this.loggedUser = loggedUser;

        this.currentGame = currentGame;
        isFromPassActivity = true;
    }

    @Override
    protected void convert(FriendViewHolder helper, User user) {
        helper.name_TextView.setText(user.getName());
    }

    /**
     * Shared by both buttons for a missing friend or a failed read: the message is shown first,
     * then MainActivity opens.
     */
    private void connectionErrorGoToMain(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(mContext, MainActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Each getFriendToken call ends in exactly one of these methods: document found, document
     * missing, or read failed.
     */
    private interface TokenCallbackListener {
        void onTokenReceived(String token);
        void onFriendNotExist();
        void onTokenReceiveFailed(String message);
    }

    /**
     * The friend's document id is the friend's email. A document without a token field makes
     * getString return null, and that null is handed to onTokenReceived. The method is static, so
     * the logged user comes in as a parameter for the removal below.
     */
    private static void getFriendToken(User loggedUser, String friendEmail, TokenCallbackListener callbackListener) {

        DocumentReference friendUserRef = FirebaseFirestore.getInstance().collection("users").document(friendEmail);
        friendUserRef.get()
                .addOnSuccessListener(userDocSnapshot -> {
                    if (userDocSnapshot.exists()) {
                        callbackListener.onTokenReceived(userDocSnapshot.getString("token"));
                    } else {
                        // the friend's account is gone, so drop it from the logged user's list
                        callbackListener.onFriendNotExist();
                        Utils.removeFriend(loggedUser.getEmail(), friendEmail, false);
                    }
                })
                .addOnFailureListener(e-> callbackListener.onTokenReceiveFailed(e.getMessage()));
    }

}
