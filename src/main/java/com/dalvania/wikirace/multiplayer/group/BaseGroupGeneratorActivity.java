/*
 * Runs the shared waiting room of a group game. It reads the room from the launching intent and
 * mirrors the room's Firebase node into the views and into currentGroupRoom. It then turns the
 * players' votes into a start or skip decision. onCreate registers seven listeners on the room
 * node and its children, each ignoring events once isInRoom is false; removeListeners clears that
 * flag and detaches them all. The ready and skip buttons raise shared counters by transaction, and
 * each counter change re-runs checkPlayersVoteCount. When gameStarted turns true, the current game
 * is saved off the main thread and the game screen is opened.
 */
package com.dalvania.wikirace.multiplayer.group;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvania.wikirace.R;
import com.dalvania.wikirace.infrastructure.SaveSharedPreference;
import com.dalvania.wikirace.infrastructure.custom_views.LanguagesFabMenu;
import com.dalvania.wikirace.infrastructure.custom_views.VoteForArticlesLayout;
import com.dalvania.wikirace.infrastructure.interfaces.PreGameActivity;
import com.dalvania.wikirace.infrastructure.interfaces.VoteActivity;
import com.dalvania.wikirace.infrastructure.objects.CurrentGame;
import com.dalvania.wikirace.infrastructure.objects.GroupRoom;
import com.dalvania.wikirace.infrastructure.objects.random_article.RandomArticlesPair;
import com.dalvania.wikirace.random_articles_generators.RandomArticlesGeneratorActivity;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.util.Map;

public abstract class BaseGroupGeneratorActivity extends RandomArticlesGeneratorActivity implements PreGameActivity, VoteActivity {

    @BindView(R.id.playersCount_ImageView)
    ImageView playersCount_ImageView;
    @BindView(R.id.playersCount_TextView)
    TextView playersCount_TextView;
    @BindView(R.id.playersNames_textView)
    TextView playersNames_textView;
    @BindView(R.id.readyPlayersCount_TextView)
    TextView readyPlayersCount_TextView;
    @BindView(R.id.notReadyPlayersCount_TextView)
    TextView notReadyPlayersCount_TextView;
    @BindView(R.id.gameCode_TextView)
    TextView gameCode_TextView;
    @BindView(R.id.gameManager_TextView)
    TextView gameManager_TextView;
    @BindView(R.id.startArticleRefresh_Btn)
    Button startArticlesRefresh_Btn;
    @BindView(R.id.gameStart_progressBar)
    ProgressBar gameStart_progressBar;

    /**
     * Wraps the included vote layout; the listeners below switch it between hidden, searching and
     * revealed states.
     */
    VoteForArticlesLayout voteForArticlesLayout;
    /**
     * Local copy of the room, decoded from the intent and kept in step with the database by the
     * listeners; the vote check reads its counts and player map.
     */
    GroupRoom currentGroupRoom;
    /**
     * Points at group_rooms/<gameID>; every other reference and listener path here is a child of
     * it.
     */
    DatabaseReference groupRoomRef;
    DatabaseReference readyPlayersRef;
    DatabaseReference notReadyPlayersRef;
    DatabaseReference onlinePlayersRef;

    /**
     * Handles kept so that removeListeners can detach each listener from the same path it was
     * added to.
     */
    ValueEventListener gameExistsListener;
    ChildEventListener onlinePlayersListener;
    ValueEventListener readyPlayersListener;
    ValueEventListener notReadyPlayersListener;
    ValueEventListener refreshStartedListener;
    ValueEventListener randomArticlesReadyListener;
    ValueEventListener gameStartedListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_group_generator);
        ButterKnife.bind(this);

        // The intent must carry the room as JSON under groupRoomJSON; Gson returns null for a null
        // string, and the next line would then throw.
        String groupRoomJSON = getIntent().getStringExtra("groupRoomJSON");
        currentGroupRoom = new Gson().fromJson(groupRoomJSON, GroupRoom.class);
        groupRoomRef = FirebaseDatabase.getInstance().getReference().child("group_rooms").child(currentGroupRoom.getGameID());

        // Vote button clicks are routed to this activity's onReadyButtonPressed and
        // onSkipButtonPressed.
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

        // The language menu sits inside the vote layout; a pick only updates the inherited
        // selectedSearchLanguage field.
        languagesFabMenu = new LanguagesFabMenu(this, voteForArticlesLayout.getCurrentView().findViewById(R.id.languages_fab_menu), (selectedSearchLanguage, pos) -> this.selectedSearchLanguage = selectedSearchLanguage);
        gameManager_TextView.setText(getString(R.string.manager, currentGroupRoom.getManagerName()));
        gameCode_TextView.setText(getString(R.string.game_code, currentGroupRoom.getGameID()));
        // Tapping the game code opens the system share sheet with only the code as plain text.
        gameCode_TextView.setOnClickListener(view -> {
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, currentGroupRoom.getGameID());
            startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_game_code)));
        });

        // Watches the whole room; a missing snapshot means the room node is gone, so the player is
        // sent back to the main screen.
        gameExistsListener = groupRoomRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Guard used by every listener here: events that arrive after removeListeners has
                // run are ignored.
                if (!isInRoom) {
                    return;
                }
                if (!dataSnapshot.exists()) {
                    startMainActivityWithMessage(getString(R.string.the_game_does_not_exist));
                    startMainActivity();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                logAndToastError(databaseError.getMessage(), false);
            }
        });

        onlinePlayersRef = groupRoomRef.child("onlinePlayers");
        // Child events update the local player map one entry at a time, with values read as
        // strings; changed and moved children are ignored, so an edited entry does not update the
        // map.
        onlinePlayersListener = onlinePlayersRef.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                if (!isInRoom) {
                    return;
                }
                if (dataSnapshot.exists()) {
                    // Each addition or removal writes the map back into currentGroupRoom and
                    // reports the new size, which also resets the article display.
                    Map<String, Object> onlinePlayers = currentGroupRoom.getOnlinePlayers();
                    onlinePlayers.put(dataSnapshot.getKey(), dataSnapshot.getValue(String.class));
                    currentGroupRoom.setOnlinePlayers(onlinePlayers);
                    onlinePlayersCountChanged(onlinePlayers.size());
                }
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                if (!isInRoom) {
                    return;
                }
                if (dataSnapshot.exists()) {
                    Map<String, Object> onlinePlayers = currentGroupRoom.getOnlinePlayers();
                    onlinePlayers.remove(dataSnapshot.getKey());
                    currentGroupRoom.setOnlinePlayers(onlinePlayers);
                    onlinePlayersCountChanged(onlinePlayers.size());
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                logAndToastError(databaseError.getMessage(), false);
            }
        });

        // The two counters hold the room's vote tallies; after either one updates, the vote check
        // runs, since either can be the last vote needed.
        readyPlayersRef = groupRoomRef.child("readyPlayersCount");
        readyPlayersListener = readyPlayersRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (!isInRoom) {
                    return;
                }
                if (dataSnapshot.exists()) {
                    int readyPlayersCount = dataSnapshot.getValue(Integer.class);
                    readyPlayersCount_TextView.setText(String.valueOf(readyPlayersCount));
                    currentGroupRoom.setReadyPlayersCount(readyPlayersCount);
                    checkPlayersVoteCount();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                logAndToastError(databaseError.getMessage(), false);
            }
        });

        notReadyPlayersRef = groupRoomRef.child("notReadyPlayersCount");
        notReadyPlayersListener = notReadyPlayersRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (!isInRoom) {
                    return;
                }
                if (dataSnapshot.exists()) {
                    int notReadyPlayersCount = dataSnapshot.getValue(Integer.class);
                    notReadyPlayersCount_TextView.setText(String.valueOf(notReadyPlayersCount));
                    currentGroupRoom.setNotReadyPlayersCount(notReadyPlayersCount);
                    checkPlayersVoteCount();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                logAndToastError(databaseError.getMessage(), false);
            }
        });

        // Records whether a new article pair is being fetched; true also shows the searching
        // state. This flag later decides whether a ready pair is shown.
        refreshStartedListener = groupRoomRef.child("articlesRefreshStarted").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (!isInRoom) {
                    return;
                }
                if (dataSnapshot.exists()) {
                    boolean refreshStarted = dataSnapshot.getValue(Boolean.class);
                    if (refreshStarted) {
                        voteForArticlesLayout.setSearchingForRandomArticles(BaseGroupGeneratorActivity.this);
                        currentGroupRoom.setArticlesRefreshStarted(true);
                    } else {
                        currentGroupRoom.setArticlesRefreshStarted(false);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                logAndToastError(databaseError.getMessage(), false);
            }
        });


        // When the ready flag is true the pair is read once and shown; when it is false during a
        // refresh, the searching state is kept.
        randomArticlesReadyListener = groupRoomRef.child("randomArticlesReady").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (!isInRoom) {
                    return;
                }
                if (dataSnapshot.exists()) {
                    boolean articlesReady = dataSnapshot.getValue(Boolean.class);
                    if (articlesReady) {
                        // Single read: the pair is fetched at the moment readiness is reported,
                        // not watched for later changes.
                        groupRoomRef.child("randomArticlesPair").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (!isInRoom) {
                                    return;
                                }
                                if (dataSnapshot.exists()) {
                                    // onlinePlayersCountChanged clears this flag, so after a
                                    // player joins or leaves, a pair stays hidden until
                                    // articlesRefreshStarted is reported true again.
                                    if (currentGroupRoom.isArticlesRefreshStarted()) {
                                        RandomArticlesPair randomArticlesPair = dataSnapshot.getValue(RandomArticlesPair.class);
                                        if (randomArticlesPair != null) {
                                            currentGroupRoom.setRandomArticlesPair(randomArticlesPair);
                                            voteForArticlesLayout.randomArticlesReady(randomArticlesPair);
                                            // Revealing the articles re-enables the language menu
                                            // through the callback.
                                            voteForArticlesLayout.setAvailable_RevealArticles(BaseGroupGeneratorActivity.this, () -> languagesFabMenu.setEnabled(true));
                                            // The player names overlay is closed when the articles
                                            // appear.
                                            playersNames_textView.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                logAndToastError(databaseError.getMessage(), false);
                            }
                        });
                    } else {
                        if (currentGroupRoom.isArticlesRefreshStarted()) {
                            voteForArticlesLayout.setSearchingForRandomArticles(BaseGroupGeneratorActivity.this);
                        }
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                logAndToastError(databaseError.getMessage(), false);
            }
        });

        // Every client watches this flag, so each one saves the game and opens the game screen on
        // its own.
        gameStartedListener = groupRoomRef.child("gameStarted").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (!isInRoom) {
                    return;
                }
                if (dataSnapshot.exists()) {
                    boolean gameStarted = dataSnapshot.getValue(Boolean.class);
                    if (gameStarted) {
                        // Saving runs on a background thread; the game screen opens only in
                        // onPostExecute, after the save has finished.
                        new startGameActivity().execute();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                logAndToastError(databaseError.getMessage(), false);
            }
        });

        // Articles start hidden until a pair is reported ready.
        voteForArticlesLayout.setUnavailable_HideArticles(this);
        // The player count icon toggles the names overlay; bringToFront keeps it above the other
        // views while shown.
        playersCount_ImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playersNames_textView.getVisibility() == View.GONE) {
                    playersNames_textView.setVisibility(View.VISIBLE);
                    playersNames_textView.bringToFront();
                } else {
                    playersNames_textView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * One-shot task: doInBackground saves the game state, and onPostExecute, on the main thread,
     * opens the game screen. The returned string is not used.
     */
    class startGameActivity extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            prepareInformationForGame();
            return "finished";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            startGameActivity();
        }
    }

    /**
     * Any change in the player set makes the current pair stale, so articles are hidden and the
     * local refresh flag cleared. Each name is prefixed with a newline, e.g. players A and B give
     * "\nA\nB", in the map's iteration order. A count of zero leaves every view unchanged.
     */
    public void onlinePlayersCountChanged(int onlinePlayersCount) {
        if (onlinePlayersCount > 0) {
            playersCount_TextView.setText(String.valueOf(onlinePlayersCount));
            voteForArticlesLayout.setUnavailable_HideArticles(this);
            currentGroupRoom.setArticlesRefreshStarted(false);

            Map<String, Object> onlinePlayers = currentGroupRoom.getOnlinePlayers();
            String namesList = "";
            for (Map.Entry<String, Object> entry : onlinePlayers.entrySet()) {
                namesList = namesList + "\n" + entry.getValue();
            }
            playersNames_textView.setText(namesList);
        }
    }

    // Once every online player has voted, the majority decides whether to start or skip.
    public void checkPlayersVoteCount() {
        // With three players online, 2 ready plus 1 not ready sums to 3 and 2 > 1 starts; with two
        // players a 1–1 tie skips, because a tie is not more ready votes. If the sum exceeds the
        // player count, e.g. after a player leaves, the check never matches.
        if (currentGroupRoom.getReadyPlayersCount() + currentGroupRoom.getNotReadyPlayersCount() == currentGroupRoom.getOnlinePlayers().size()) {
            if (currentGroupRoom.getReadyPlayersCount() > currentGroupRoom.getNotReadyPlayersCount()) {
                voteResults_StartGame();
            } else {
                votedResults_SkipArticles();
            }
        }
    }

    public void votedResults_SkipArticles() {
    }

    /**
     * Only shows the progress bar; the game itself begins when the gameStarted flag turns true.
     */
    public void voteResults_StartGame() {
        gameStart_progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReadyButtonPressed(View view) {
        // Buttons are disabled first, so a player cannot vote twice while the transaction is
        // pending.
        voteForArticlesLayout.setVoteButtonsAvailable(BaseGroupGeneratorActivity.this, false);
        // The transaction increments the shared counter atomically, so votes cast at the same
        // moment by several players are all counted; Firebase may rerun the handler with fresh
        // data.
        readyPlayersRef.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                int readyCount = mutableData.getValue(Integer.class);
                mutableData.setValue(++readyCount);
                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
                // A failed vote was not counted, so the player can vote again.
                if (databaseError != null) {
                    voteForArticlesLayout.setVoteButtonsAvailable(BaseGroupGeneratorActivity.this, true);
                    logAndToastError(databaseError.getMessage(), true);
                }
            }
        });
    }

    @Override
    public void onSkipButtonPressed(View view) {
        voteForArticlesLayout.setVoteButtonsAvailable(BaseGroupGeneratorActivity.this, false);
        // Same pattern as the ready vote, applied to the not-ready counter.
        notReadyPlayersRef.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                int notReadyCount = mutableData.getValue(Integer.class);
                mutableData.setValue(++notReadyCount);
                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
                // A failed vote was not counted, so the player can vote again.
                if (databaseError != null) {
                    voteForArticlesLayout.setVoteButtonsAvailable(BaseGroupGeneratorActivity.this, true);
                    logAndToastError(databaseError.getMessage(), true);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeListeners();
    }

    @Override
    public void onBackPressed() {
        startMainActivity();
    }


    @Override
    public void startMainActivity() {
        removeListeners();
        super.startMainActivity();
    }

    /**
     * isInRoom is cleared first, so callbacks already queued are ignored; each listener must be
     * removed from the same reference or child path it was registered on.
     */
    public void removeListeners() {
        isInRoom = false;

        groupRoomRef.removeEventListener(gameExistsListener);
        readyPlayersRef.removeEventListener(readyPlayersListener);
        notReadyPlayersRef.removeEventListener(notReadyPlayersListener);
        onlinePlayersRef.removeEventListener(onlinePlayersListener);
        groupRoomRef.child("articlesRefreshStarted").removeEventListener(refreshStartedListener);
        groupRoomRef.child("randomArticlesReady").removeEventListener(randomArticlesReadyListener);
        groupRoomRef.child("gameStarted").removeEventListener(gameStartedListener);
    }

    @Override
    public void prepareInformationForGame() {
        SaveSharedPreference.setPrefCurrentGame(this, new CurrentGame(currentGroupRoom.getRandomArticlesPair(), currentGroupRoom));
    }

    @Override
    public void setHorizontal_progress_small(int visibility) {
    }

}
