/*
 * Runs the shared part of the screen where the two players of a race vote on a pair of random
 * articles before the race starts. The room is read from the raceRoomJSON intent extra, and three
 * listeners on race_rooms/<gameID> drive the screen: randomArticlesReady brings in and shows a new
 * pair or shows the search state, gameStarted saves the game in the background and then opens it,
 * and the room listener leaves the screen once the room is deleted. Every callback checks
 * isInRoom, and removeListeners clears that flag and detaches all three listeners on back or
 * destroy. Subclasses supply changeStatusToUnknown and send statuses through setReadyStatus.
 */
package com.dalvania.wikirace.multiplayer.races;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvania.wikirace.R;
import com.dalvania.wikirace.infrastructure.SaveSharedPreference;
import com.dalvania.wikirace.infrastructure.constants.FirebaseConstants;
import com.dalvania.wikirace.infrastructure.custom_views.LanguagesFabMenu;
import com.dalvania.wikirace.infrastructure.custom_views.VoteForArticlesLayout;
import com.dalvania.wikirace.infrastructure.interfaces.AnimationCallback;
import com.dalvania.wikirace.infrastructure.interfaces.PreGameActivity;
import com.dalvania.wikirace.infrastructure.interfaces.VoteActivity;
import com.dalvania.wikirace.infrastructure.objects.CurrentGame;
import com.dalvania.wikirace.infrastructure.objects.RaceRoom;
import com.dalvania.wikirace.infrastructure.objects.random_article.RandomArticlesPair;
import com.dalvania.wikirace.random_articles_generators.RandomArticlesGeneratorActivity;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

public abstract class BaseActivityRaceGenerator extends RandomArticlesGeneratorActivity implements PreGameActivity, VoteActivity {

    /**
     * Sender and receiver views come in matching pairs: name, ready picture, spinner and
     * connection text.
     */
    @BindView(R.id.senderName_TextView) TextView senderName_TextView;
    @BindView(R.id.receiverName_TextView) TextView receiverName_TextView;
    @BindView(R.id.senderReady_imageView) ImageView senderReady_ImageView;
    @BindView(R.id.receiverReady_imageView) ImageView receiverReady_ImageView;
    @BindView(R.id.sender_progressBar) ProgressBar senderSpinner;
    @BindView(R.id.receiver_progressBar) ProgressBar receiverSpinner;
    @BindView(R.id.senderConnection_TextView) TextView senderConnection_TextView;
    @BindView(R.id.receiverConnection_TextView) TextView receiverConnection_TextView;
    @BindView(R.id.gameStart_progressBar) ProgressBar gameStartSpinner;

    // class variables
    RaceRoom raceRoom;
    /**
     * Kept in fields so that removeListeners can detach each listener from the same reference it
     * was added to.
     */
    ValueEventListener randomArticlesReadyListener, raceStartedListener, raceRoomExistValueListener;
    DatabaseReference raceRoomRef;
    /**
     * Starts as unknown and becomes ready or not ready only through the ready and skip buttons.
     */
    int currentUserReadyStatus = FirebaseConstants.RACE_STATUS_UNKNOWN;
    VoteForArticlesLayout voteForArticlesLayout;

    @CallSuper
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_race_articles_generator);
        // The layout must be set before binding, or the bound views cannot be found.
        ButterKnife.bind(this);

        voteForArticlesLayout = new VoteForArticlesLayout(this, findViewById(R.id.vote_for_articles_layout), new VoteForArticlesLayout.ButtonsClickListener() {
            @Override
            public void readyButtonPressed(View view) {
                onReadyButtonPressed(view);
            }

            @Override
            public void skipButtonPressed(View view) {
                onSkipButtonPressed(view);
            }
        });
        // The language menu sits inside the vote layout's view, so it can only be built after
        // voteForArticlesLayout; its choice is kept in selectedSearchLanguage.
        languagesFabMenu = new LanguagesFabMenu(this, voteForArticlesLayout.getCurrentView().findViewById(R.id.languages_fab_menu), (selectedSearchLanguage, languages_position) -> {
            this.selectedSearchLanguage = selectedSearchLanguage;
        });


        Intent intent = getIntent();
        Gson gson = new Gson();
        String raceRoomJSON = intent.getStringExtra("raceRoomJSON");
        // The intent must carry raceRoomJSON, because the room's game id from it fixes the
        // race_rooms path that all the listeners below use.
        raceRoom = gson.fromJson(raceRoomJSON, RaceRoom.class);
        raceRoomRef = FirebaseDatabase.getInstance().getReference().child("race_rooms").child(raceRoom.getGameID());
        senderName_TextView.setText(raceRoom.getSenderName());
        receiverName_TextView.setText(raceRoom.getReceiverName());
        // The vote buttons stay locked until a pair of articles has arrived.
        setButtonNotClickable();
        setConnectionStatus(senderConnection_TextView, true);

        // true makes a one-time read of the pair, which is stored on raceRoom, shown for voting
        // and followed by a reset of the statuses to unknown; false shows the search state; a
        // missing node does nothing.
        randomArticlesReadyListener = raceRoomRef.child("randomArticlesReady").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (isInRoom && dataSnapshot.exists()) {
                    if (dataSnapshot.getValue(Boolean.class)) {
                        raceRoomRef.child("randomArticlesPair").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                // isInRoom is checked again because the screen may have been left
                                // between the flag change and this read.
                                if (isInRoom && dataSnapshot.exists()) {
                                    RandomArticlesPair randomArticlesPair = dataSnapshot.getValue(RandomArticlesPair.class);
                                    raceRoom.setRandomArticlesPair(randomArticlesPair);
                                    voteForArticlesLayout.randomArticlesReady(randomArticlesPair);
                                    changeStatusToUnknown();
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                logAndToastError(databaseError.getMessage(), false);
                            }
                        });
                    } else {
                        setSearchingForRandomArticles();
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        // Starts the game only on true, once for each time the flag changes to true while the
        // screen is in the room.
        raceStartedListener = raceRoomRef.child("gameStarted").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (isInRoom && dataSnapshot.exists() && dataSnapshot.getValue(Boolean.class)) {
                    new startGameActivity().execute();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                logAndToastError(databaseError.getMessage(), false);
            }
        });


        // A listener on the whole room runs on every change beneath it, but it acts only when the
        // room no longer exists.
        raceRoomExistValueListener = raceRoomRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (!dataSnapshot.exists() && isInRoom) {
                    connectionError_goBack(getString(R.string.the_race_doesnt_available));
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                logAndToastError(databaseError.getMessage(), false);
                // A cancelled listener is treated like a deleted room and also leaves the screen.
                if (isInRoom) {
                    connectionError_goBack(getString(R.string.the_race_doesnt_available));
                }
            }
        });


    }

    /**
     * true shows connected in dark green, and false shows disconnected in dark pink.
     */
    public void setConnectionStatus(TextView connectionStatus_TextView, boolean status) {
        if (status) {
            connectionStatus_TextView.setText(getString(R.string.connected));
            connectionStatus_TextView.setTextColor(ContextCompat.getColor(this, R.color.colorGreenDark));
        } else {
            connectionStatus_TextView.setText(getString(R.string.disconnected));
            connectionStatus_TextView.setTextColor(ContextCompat.getColor(this, R.color.colorPinkDark));
        }
    }

    /**
     * Called each time a new pair of articles is shown, so that both players vote again from
     * unknown.
     */
    abstract public void changeStatusToUnknown();

    void setSearchingForRandomArticles() {
        setButtonNotClickable();
        voteForArticlesLayout.setSearchingForRandomArticles(this);
    }

    public void connectionError_goBack(String errorMsg) {
        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
        // onBackPressed also detaches the listeners, so the screen stops reacting to the room
        // after an error.
        onBackPressed();
    }

    public void setStatusImage(ImageView imageView, int readyStatus) {
        // The view is made visible before the switch, so a status that matches no case leaves the
        // earlier picture showing.
        imageView.setVisibility(View.VISIBLE);
        switch (readyStatus) {
            case FirebaseConstants.RACE_STATUS_UNKNOWN:
                imageView.setImageResource(R.drawable.unknown);
                break;
            case FirebaseConstants.RACE_STATUS_NOT_READY:
                imageView.setImageResource(R.drawable.not_ready);
                break;
            case FirebaseConstants.RACE_STATUS_READY:
                imageView.setImageResource(R.drawable.ready);
                break;
        }
    }

    @Override
    public void onReadyButtonPressed(View view) {
        // Only records the choice and locks the buttons; nothing is written to the database here.
        currentUserReadyStatus = FirebaseConstants.RACE_STATUS_READY;
        setButtonNotClickable();
    }

    @Override
    public void onSkipButtonPressed(View view) {
        currentUserReadyStatus = FirebaseConstants.RACE_STATUS_NOT_READY;
        setButtonNotClickable();
    }

    public void setReadyStatus(String senderOrReceiver, int readyStatus) {
        // The room is read first, and the status is written only if the room still exists and the
        // screen is still in it, so a write does not put back a room that was already deleted.
        raceRoomRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (isInRoom && dataSnapshot.exists()) {
                    raceRoomRef.child(senderOrReceiver).setValue(readyStatus);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                logAndToastError(databaseError.getMessage(), false);
            }
        });
    }


    /**
     * The stored game is written off the main thread, and the game screen is opened on it once
     * that write is done.
     */
    class startGameActivity extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            prepareInformationForGame();
            return "finished";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // This calls the activity's startGameActivity method, not this inner class of the same
            // name.
            startGameActivity();
        }
    }

    @Override
    public void prepareInformationForGame() {
        // Stores the room's chosen pair together with the room itself, for the game screen to
        // load.
        SaveSharedPreference.setPrefCurrentGame(this, new CurrentGame(raceRoom.getRandomArticlesPair(), raceRoom));
    }

    public void removeListeners() {
        // The flag is cleared before the listeners are detached, so any callback already on its
        // way does nothing.
        isInRoom = false;
        raceRoomRef.child("randomArticlesReady").removeEventListener(randomArticlesReadyListener);
        raceRoomRef.child("gameStarted").removeEventListener(raceStartedListener);
        raceRoomRef.removeEventListener(raceRoomExistValueListener);

    }

    /**
     * Hides both ready pictures and shows both spinners while the articles are revealed, then
     * turns the language menu back on.
     */
    public void setButtonsClickable(AnimationCallback animationCallback) {
        senderReady_ImageView.setVisibility(View.INVISIBLE);
        receiverReady_ImageView.setVisibility(View.INVISIBLE);
        senderSpinner.setVisibility(View.VISIBLE);
        receiverSpinner.setVisibility(View.VISIBLE);
        languagesFabMenu.setEnabled(true);
        voteForArticlesLayout.setAvailable_RevealArticles(this, animationCallback);
    }

    public void setButtonNotClickable() {
        voteForArticlesLayout.setVoteButtonsAvailable(this, false);
    }

    @Override
    public void setHorizontal_progress_small(int progress) {

    }

    @CallSuper
    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeListeners();
    }

    @CallSuper
    @Override
    public void onBackPressed() {
        // Leaving by back goes through the parent first, then removes the listeners.
        super.onBackPressed();
        removeListeners();
    }

    @Override
    public void onRandomArticlesReady() {

    }
}
