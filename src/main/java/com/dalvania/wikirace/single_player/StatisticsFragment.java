/*
 * Shows the logged user's single-player statistics and a list of their latest games. onCreateView
 * computes average time, average steps and a wins-to-refresh percentage from counters on
 * loggedUser. checkForDataToView fetches up to 15 recent games from Firestore into the base list.
 * Clicking a game that has a path serializes it to JSON and opens ArticlesPathFragment, which
 * decodes the same key.
 */
package com.dalvania.wikirace.single_player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.dalvania.wikirace.R;
import com.dalvania.wikirace.infrastructure.Utils;
import com.dalvania.wikirace.infrastructure.adapters.LatestGames_Adapter;
import com.dalvania.wikirace.infrastructure.base_activities_and_fragments.RecyclerViewFragment;
import com.dalvania.wikirace.infrastructure.objects.LatestGame;
import com.dalvania.wikirace.infrastructure.objects.base_objects.StatsGame;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class StatisticsFragment extends RecyclerViewFragment<LatestGame, LatestGames_Adapter.LatestGamesViewHolder> {

    TextView winToRefreshRatio_TextView, averageTime_TextView, averageSteps_TextView;
    ProgressBar winToRefreshRatio_progressBar;

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_statistics,container,false);
        // ButterKnife binds only inside the included recycler-view layout, so the statistic views
        // outside it are looked up by hand below.
        ButterKnife.bind(this,view.findViewById(R.id.include_fragment_recycler_view));

        averageTime_TextView = view.findViewById(R.id.averageTime_TextView);
        averageSteps_TextView = view.findViewById(R.id.averageSteps_TextView);

        // Compute the average time for winning the game
        final long averageTimeForWinningGame = loggedUser.getSingleWins() > 0 ? (loggedUser.getTimeTotal()/loggedUser.getSingleWins())*1000L : 0;
        // The quotient is truncated before the scale by 1000: a total of 125 over 2 wins gives 62,
        // then 62000; with no wins the value is 0 and the division is skipped.
        averageTime_TextView.setText(Utils.formatGameTime(averageTimeForWinningGame));
        // Same guard for steps: 31 steps over 2 wins truncate to 15.
        final int averageSteps = loggedUser.getSingleWins() > 0 ? (int)(loggedUser.getStepsTotal()/loggedUser.getSingleWins()) : 0;
        averageSteps_TextView.setText(String.valueOf(averageSteps));

        winToRefreshRatio_progressBar = view.findViewById(R.id.winToRefreshRatio_progressBar);
        // With 3 wins and 4 refreshes the result is 75. Without refreshes there is no ratio yet: 0.
        final int winToRefresh = loggedUser.getSingleRefreshCount() > 0 ? (int)((((double)loggedUser.getSingleWins()/loggedUser.getSingleRefreshCount()) * 100)) : 0;
        // The bar shows the same integer percent that the text below displays.
        winToRefreshRatio_progressBar.setProgress(winToRefresh);

        winToRefreshRatio_TextView = view.findViewById(R.id.winToRefreshRatio_TextView);
        // The number gets a trailing percent sign and space before it fills the string resource.
        winToRefreshRatio_TextView.setText(mContext.getString(R.string.wins_to_refresh_ratio, (String.valueOf(winToRefresh)+"% ")));
        return view;
    }

    @Override
    public void setBottomImageView() {}


    @Override
    public void checkForDataToView() {
        // A new list per call, so a reload never adds to games from an earlier query.
        final List<LatestGame> latestGames = new ArrayList<>();
        showLoadingProgressBar_cleanList();
        final FirebaseFirestore db = FirebaseFirestore.getInstance();
        db.collection("latest_games_feed")

                // Retrieve the 15 most recent games the user played
                .whereEqualTo("playerEmail", loggedUser.getEmail())
                .orderBy("latestUpdateTimestamp", Query.Direction.DESCENDING)
                .limit(15)
                .get()
                .addOnSuccessListener(queryDocumentSnapshots -> {
                    // No matching documents show the empty-list message instead of loading an
                    // empty list; a failed query is logged and shown as a toast.
                    if (!queryDocumentSnapshots.isEmpty()) {
                        for (DocumentSnapshot documentSnapshot : queryDocumentSnapshots) {
                            final LatestGame game = documentSnapshot.toObject(LatestGame.class);
                            latestGames.add(game);
                        }
                        dataFinishedLoading(latestGames);
                    }
                    else {
                        showEmptyListMessage();
                    }
                })
                .addOnFailureListener(e -> logAndToastError(mContext, e.getMessage(), true));
    }

    @Override
    public void setRecyclerViewAndAdapter() {
        final LatestGames_Adapter adapter = new LatestGames_Adapter(R.layout.row_latest_games,this,false);
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            // The adapter's items are LatestGame objects typed here as StatsGame; rows without a
            // path array ignore the click.
            final StatsGame statsGame = adapter.getItem(position);
            if (statsGame != null && statsGame.getArticles_path_array() != null){
                final Bundle bundle = new Bundle();
                // Serialized as StatsGame under statsGameJSON, the key ArticlesPathFragment reads
                // back in checkForDataToView.
                bundle.putString("statsGameJSON", new Gson().toJson(statsGame,StatsGame.class));
                final ArticlesPathFragment articlesPathFragment = new ArticlesPathFragment();
                articlesPathFragment.setArguments(bundle);
                changeFragment(R.id.main_activity_fragment_container,this,articlesPathFragment,getParentActivity_SupportFragmentManager(),true);
            }
        });
        super.setRecyclerViewAndAdapter(adapter, getString(R.string.no_games_found));
    }
}
