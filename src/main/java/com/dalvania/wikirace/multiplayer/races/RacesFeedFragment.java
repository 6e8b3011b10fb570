/*
 * Lists the logged-in user's most recent race invitations and lets them join a race that is still
 * open. checkForDataToView reads up to 15 entries from the user's races_feed collection, newest
 * first. A background task then gives each entry a title, status text, icon and a final available
 * flag, and hands the list to dataFinishedLoading. Tapping a row that is still available re-reads
 * its room under race_rooms in the realtime database. If the room still exists, the tap opens
 * RaceActivity_Receiver with the room serialized to JSON under "raceRoomJSON". The list, adapter,
 * progress views and connection check come from RecyclerViewFragment.
 */
package com.dalvania.wikirace.multiplayer.races;

import android.content.Intent;
import android.os.AsyncTask;

import com.dalvania.wikirace.R;
import com.dalvania.wikirace.infrastructure.Utils;
import com.dalvania.wikirace.infrastructure.adapters.RacesFeed_Adapter;
import com.dalvania.wikirace.infrastructure.base_activities_and_fragments.RecyclerViewFragment;
import com.dalvania.wikirace.infrastructure.objects.RaceInvitation;
import com.dalvania.wikirace.infrastructure.objects.RaceRoom;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class RacesFeedFragment extends RecyclerViewFragment<RaceInvitation, RacesFeed_Adapter.RaceViewHolder> {
    /**
     * Rebuilt on every call to checkForDataToView, so it always reflects the latest request.
     */
    Query query;

    @Override
    public void setBottomImageView() {
        bottomImageView.setImageResource(R.drawable.bottom_races_feed);
    }

    @Override
    public void setRecyclerViewAndAdapter() {
        // The second argument is the message shown when the list ends up empty.
        super.setRecyclerViewAndAdapter(new RacesFeed_Adapter(R.layout.row_races_challenges)
                ,getString(R.string.we_didnt_find_new_races_for_you));

        adapter.setOnItemClickListener((adapter,view,position) -> {
            // The cast holds because this adapter is only ever filled with RaceInvitation items by
            // dataFinishedLoading.
            RaceInvitation thisRace = (RaceInvitation) adapter.getItem(position);

            // isAvailable here is the value left by fillRaceRecView, which clears it for races
            // this user cannot join, so those rows only show a toast.
            if (thisRace.isAvailable()) {
                showProgressDialog();

                // The feed entry can be out of date, so the room is read again live; a room that
                // has since been removed shows up as a snapshot that does not exist.
                DatabaseReference raceRef = FirebaseDatabase.getInstance().getReference().child("race_rooms").child(thisRace.getGameID());
                raceRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            RaceRoom race = dataSnapshot.getValue(RaceRoom.class);
                            Intent startNewGameIntent = new Intent(mContext, RaceActivity_Receiver.class);
                            // The room is passed as a Gson JSON string, so the receiving activity
                            // must read the same "raceRoomJSON" key and parse it back into
                            // RaceRoom.
                            String raceRoomJSON = new Gson().toJson(race, RaceRoom.class);
                            startNewGameIntent.putExtra("raceRoomJSON", raceRoomJSON);
                            mContext.startActivity(startNewGameIntent);
                        } else {
                            toastMessage(mContext,mContext.getString(R.string.the_race_doesnt_available));
                        }
                        // The dialog is dismissed on both outcomes here and again in onCancelled,
                        // so it never stays on screen after the read ends.
                        customProgressDialog.dismiss();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        logAndToastError(mContext, databaseError.getMessage(), true);
                        customProgressDialog.dismiss();
                    }
                });
            } else {
               toastMessage(mContext,mContext.getString(R.string.the_race_doesnt_available));
            }

        });
    }

    @Override
    public void checkForDataToView() {
        if (isConnected()) {
            showLoadingProgressBar_cleanList();

            // Descending order plus limit(15) means only the 15 most recently updated races
            // appear; older ones are never loaded.
            query = usersRef.document(loggedEmail)
                    .collection("races_feed")
                    .orderBy("latestUpdateTimestamp", Query.Direction.DESCENDING)
                    .limit(15);

            query.get().addOnSuccessListener(documentSnapshots -> {
                // An empty result skips the background task and shows the empty-list message
                // straight away.
                if (!documentSnapshots.isEmpty()) {
                    new fillRaceRecView(documentSnapshots).execute();
                } else {
                    showEmptyListMessage();
                }
            }).addOnFailureListener(e -> super.errorGoToMain(mContext,e.getMessage()));
        } else {
            // Without a connection no query is made and the base class leaves with the connection
            // error.
            super.errorGoToMain(mContext,getString(R.string.connection_error));
        }
    }

    /**
     * Builds display fields off the main thread and publishes the finished list in onPostExecute.
     */
    class fillRaceRecView extends AsyncTask<String, Void, String> {
        QuerySnapshot documentSnapshots;
        List<RaceInvitation> raceInvitations;

        fillRaceRecView(QuerySnapshot documentSnapshots) {
            this.documentSnapshots = documentSnapshots;
        }

        @Override
        protected String doInBackground(String... strings) {
            // A new list is made on each run, so results of a previous load are not mixed in.
            raceInvitations = new ArrayList<>();

            for (DocumentSnapshot snapshot : documentSnapshots) {
                RaceInvitation thisRace = snapshot.toObject(RaceInvitation.class);

                //check what title to give it
                if (thisRace.getSenderEmail().equals(loggedEmail)) {
                    // The title always names the other player: the receiver when the logged user
                    // sent the race, otherwise the sender.
                    thisRace.setGameTitle(mContext.getString(R.string.race_against, thisRace.getReceiverName()));
                } else {
                    thisRace.setGameTitle(mContext.getString(R.string.race_against, thisRace.getSenderName()));
                }

                // A winner email marks a finished race, which gets a won or lost icon and the
                // winning time formatted by Utils.formatGameTime.
                if (thisRace.getWinnerEmail() != null) {
                    if (thisRace.getWinnerEmail().equals(loggedEmail)) {
                        thisRace.setImageCode(R.drawable.won_icon);
                    } else {
                        thisRace.setImageCode(R.drawable.lost_icon);
                    }
                    String timeString = mContext.getString(R.string.winner_time, Utils.formatGameTime(thisRace.getWinnerTimeMillis()));
                    thisRace.setStatus(timeString);
                } else {
                    //check if race is available for those who didn't start it or is the race didn't started at all
                    if (thisRace.isAvailable() && !thisRace.getSenderEmail().equals(loggedEmail)) {
                        // Only a race that is still available and that this user did not send is
                        // offered for joining.
                        thisRace.setStatus(mContext.getString(R.string.press_to_join_the_race));
                        thisRace.setImageCode(R.drawable.race_swords_icon);
                    } else {
                        // the race didn't finish
                        if (thisRace.isGameStarted()) {
                            thisRace.setStatus(mContext.getString(R.string.finished_without_a_winner));
                        } else {
                            thisRace.setStatus(mContext.getString(R.string.not_started));
                        }

                        // Clearing the flag makes the click handler toast instead of joining. For
                        // example, a race this user sent that is available but not started gets
                        // "not started", the grey icon and available false.
                        thisRace.setAvailable(false);
                        thisRace.setImageCode(R.drawable.race_swords_icon_bw);
                    }
                }

                //add game to raceInvitations
                raceInvitations.add(thisRace);
            }

            // The returned string only reaches onPostExecute, which does not read it.
            return "finished";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // onPostExecute runs on the main thread, so the adapter is updated there rather than
            // in doInBackground.
            dataFinishedLoading(raceInvitations);
        }
    }
}
