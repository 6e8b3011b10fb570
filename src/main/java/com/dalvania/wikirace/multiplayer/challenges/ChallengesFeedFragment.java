/*
 * Loads the logged-in user's 15 most recently updated challenges from the challenges_feed
 * subcollection under their user document and shows them as rows in a recycler list.
 * checkForDataToView runs the query and hands any non-empty result to the fillChallengesListView
 * task. That task sets each Challenge's title, status text and icon off the main thread, then
 * passes the list to dataFinishedLoading. Tapping a row turns that Challenge into JSON and swaps
 * in a ViewChallengeFragment that carries it as the "challengeJson" argument.
 */
package com.dalvania.wikirace.multiplayer.challenges;

import android.os.AsyncTask;
import android.os.Bundle;

import com.dalvania.wikirace.R;
import com.dalvania.wikirace.infrastructure.adapters.ChallengesFeed_Adapter;
import com.dalvania.wikirace.infrastructure.base_activities_and_fragments.RecyclerViewFragment;
import com.dalvania.wikirace.infrastructure.objects.Challenge;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ChallengesFeedFragment extends RecyclerViewFragment<Challenge, ChallengesFeed_Adapter.ChallengeViewHolder> {

    /**
     * Holds the feed query built by checkForDataToView; it is rebuilt on every call.
     */
    Query query;

    @Override
    public void checkForDataToView() {
        if (isConnected()) {
            // has internet connection

            showLoadingProgressBar_cleanList();

            // Newest first by latestUpdateTimestamp and capped at 15 documents, so older
            // challenges never reach the list.
            query = usersRef.document(loggedEmail).collection("challenges_feed")
                    .orderBy("latestUpdateTimestamp", Query.Direction.DESCENDING).limit(15);

            // An empty snapshot skips the background task and shows the empty-list message; a
            // failed query leaves through errorGoToMain with the exception's message.
            query.get().addOnSuccessListener(queryDocumentSnapshots -> {
                if (!queryDocumentSnapshots.isEmpty()) {
                    new fillChallengesListView(queryDocumentSnapshots).execute();
                } else {
                    showEmptyListMessage();
                }
            }).addOnFailureListener(e -> {
                super.errorGoToMain(mContext, e.getMessage());
            });
        } else {
            // Without a connection no query is made, and the user is sent away with the connection
            // error text.
            super.errorGoToMain(mContext, getString(R.string.connection_error));
        }

    } // end of the method


    /**
     * Builds the rows in doInBackground and delivers them in onPostExecute on the main thread; the
     * String result only signals that the work is done.
     */
    class fillChallengesListView extends AsyncTask<String, Void, String> {

        List<Challenge> challengeList;
        QuerySnapshot documentSnapshots;

        fillChallengesListView(QuerySnapshot documentSnapshots) {
            this.documentSnapshots = documentSnapshots;
        }

        @Override
        protected String doInBackground(String... strings) {

            challengeList = new ArrayList<>();
            // Each row depends on two facts: whether the logged user is the sender, which sets the
            // title and the sent or received icon, and the game state. Example: the user is the
            // receiver, gameStarted is true and winnerEmail is null, giving the started status
            // with received_icon; a winnerEmail equal to loggedEmail gives you_won with won_icon.
            for (DocumentSnapshot dss: documentSnapshots) {
                // get info from Firebase
                Challenge challenge = dss.toObject(Challenge.class);
                Boolean isWon;

                // create the game title
                if (challenge.getSenderEmail().equals(loggedEmail)) {   // this is the user who sent the challenge
                    challenge.setGameTitle(mContext.getString(R.string.you_are_challenging, challenge.getReceiverName()));

                    // A started game with no winnerEmail is still running. A non-null winner is
                    // compared with loggedEmail, so any other email counts as a loss for the
                    // viewer.
                    if (challenge.isGameStarted()) {
                        if (challenge.getWinnerEmail() == null) {
                            // both started but none finished
                            challenge.setStatus(mContext.getString(R.string.started));
                            challenge.setImageCode(R.drawable.sent_icon);
                        } else {
                            // there is a winner so get win or loss

                            if (challenge.getWinnerEmail().equals(loggedEmail)) {
                                isWon = true;
                            } else {
                                isWon = false;
                            }

                            if (isWon) {    // user won (if sender won then receiver lost)
                                challenge.setStatus(mContext.getString(R.string.you_won));
                                challenge.setImageCode(R.drawable.won_icon);
                            } else {        // user lost
                                challenge.setStatus(mContext.getString(R.string.you_lost));
                                challenge.setImageCode(R.drawable.lost_icon);
                            }
                        }
                    } else {
                        // means no one started yet
                        challenge.setStatus(mContext.getString(R.string.waiting_for_answer));
                        challenge.setImageCode(R.drawable.sent_icon);
                    }
                } else { // this is the user who received the challenge
                    // Mirrors the sender branch; only the title, which names the sender, and
                    // received_icon for the waiting and started states differ.
                    challenge.setGameTitle(mContext.getString(R.string.challenge_from, challenge.getSenderName()));

                    if (challenge.isGameStarted()) {
                        if (challenge.getWinnerEmail() == null) {
                            // both started but none finished
                            challenge.setStatus(mContext.getString(R.string.started));
                            challenge.setImageCode(R.drawable.received_icon);
                        } else {
                            // there is a winner so get win or loss
                            if (challenge.getWinnerEmail().equals(loggedEmail)) {
                                isWon = true;
                            } else {
                                isWon = false;
                            }

                            if (isWon) {    // user won (if sender won then receiver lost)
                                challenge.setStatus(mContext.getString(R.string.you_won));
                                challenge.setImageCode(R.drawable.won_icon);
                            } else {        // user lost
                                challenge.setStatus(mContext.getString(R.string.you_lost));
                                challenge.setImageCode(R.drawable.lost_icon);
                            }
                        }

                    } else {
                        // means no one started yet
                        challenge.setStatus(mContext.getString(R.string.waiting_for_answer));
                        challenge.setImageCode(R.drawable.received_icon);
                    }
                }

                // Rows keep the query's newest-first order.
                challengeList.add(challenge);
            }

            return "finished";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the main thread once every document has been converted.
            dataFinishedLoading(challengeList);
        }

    } // end of the task

    @Override
    public void setBottomImageView() {
        bottomImageView.setImageResource(R.drawable.bottom_challenges_feed);
    }

    @Override
    public void setRecyclerViewAndAdapter() {

        ChallengesFeed_Adapter adapter = new ChallengesFeed_Adapter(R.layout.row_races_challenges);
        // isRecyclerViewClickable is cleared on the first tap, so a quick second tap cannot push a
        // second ViewChallengeFragment.
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            if (isRecyclerViewClickable) {
                isRecyclerViewClickable = false;

                Challenge challenge = adapter.getItem(position);
                // The Challenge travels as JSON under "challengeJson", the key
                // ViewChallengeFragment reads in onViewCreated. The title, status and image code
                // computed above travel with it.
                String challengeJSON = new Gson().toJson(challenge, Challenge.class);

                Bundle challengeBundle = new Bundle();
                challengeBundle.putString("challengeJson", challengeJSON);
                ViewChallengeFragment viewChallengeFragment = new ViewChallengeFragment();

                viewChallengeFragment.setArguments(challengeBundle);
                changeFragment(R.id.multiplayerParentFragment_container,
                        this, viewChallengeFragment, getParentFragment_ChildFragmentManager(), true);
            }
        });

        // Hands the adapter to the base setup together with the no-challenges text.
        super.setRecyclerViewAndAdapter(adapter, getString(R.string.we_didnt_find_new_challenges_for_you));
    }
}
