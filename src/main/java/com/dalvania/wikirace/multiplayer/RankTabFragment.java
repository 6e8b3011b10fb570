/*
 * Shows up to fifty public users who share the logged user's language, highest skill first.
 * Tapping a row pushes a profile fragment for that user. checkForDataToView clears the list and
 * shows the progress bar, then runs a single Firestore query and hands the mapped users to
 * dataFinishedLoading. With no connection, or when the query fails, it leaves for the main screen
 * with an error message.
 */
package com.dalvania.wikirace.multiplayer;

import android.os.Bundle;

import com.dalvania.wikirace.R;
import com.dalvania.wikirace.infrastructure.adapters.Ranked_Adapter;
import com.dalvania.wikirace.infrastructure.base_activities_and_fragments.RecyclerViewFragment;
import com.dalvania.wikirace.infrastructure.objects.User;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.Query;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The leaderboard: public players of the logged user's language, best skill first; a row opens
 * the player's profile.
 */
public class RankTabFragment extends RecyclerViewFragment<User, Ranked_Adapter.RankedViewHolder> {

    @Override
    public void setRecyclerViewAndAdapter() {
        adapter = new Ranked_Adapter(R.layout.row_ranked);
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            // The flag is checked and cleared before anything else, so a quick second tap does not
            // push a second profile on top of the first.
            if (isRecyclerViewClickable) {
                isRecyclerViewClickable = false;
                Bundle bundle = new Bundle();
                // The tapped user goes to the profile as a JSON string under the userJson key, not
                // as the adapter's object.
                bundle.putString("userJson", new Gson().toJson(adapter.getItem(position), User.class));
                UserProfileFragment fragment = new UserProfileFragment();
                fragment.setArguments(bundle);
                // Passing this fragment and true to changeFragment is the same pattern the social
                // screen's add-friend button uses for a pushed screen.
                changeFragment(R.id.main_activity_fragment_container, RankTabFragment.this, fragment, getParentActivity_SupportFragmentManager(), true);
            }
        });
        super.setRecyclerViewAndAdapter(adapter, getString(R.string.leaderboard));
    }

    @Override
    public void setBottomImageView() {
        bottomImageView.setImageResource(R.drawable.bottom_friends_list);
    }

    @Override
    public void checkForDataToView() {
        if (isConnected()) {
            showLoadingProgressBar_cleanList();
            // Both filters must match exactly. The descending order together with the limit of 50
            // means that with 80 matching users, only the 50 highest skills are shown.
            usersRef.whereEqualTo("publicUser", true)
                    .whereEqualTo("language", loggedUser.getLanguage())
                    .orderBy("skill", Query.Direction.DESCENDING)
                    .limit(50)
                    .get()
                    .addOnSuccessListener(documentSnapshots -> {
                        List<User> rankedUsers = new ArrayList<>();
                        // Snapshots are mapped in query order, so the list keeps the skill
                        // ranking. A user who ranks first on the server is shown at position 0.
                        for (DocumentSnapshot snapshot : documentSnapshots)
                            rankedUsers.add(snapshot.toObject(User.class));
                        dataFinishedLoading(rankedUsers);
                    })
                    .addOnFailureListener(e -> errorGoToMain(mContext, e.getMessage()));
        } else {
            // With no connection no query is made at all; the screen goes straight back to main
            // with the connection error.
            errorGoToMain(mContext, getString(R.string.connection_error));
        }
    }
}
