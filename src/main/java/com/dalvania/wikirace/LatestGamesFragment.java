/*
 * Lists the most recent games in one language from the Firestore collection latest_games_feed,
 * reusing the RecyclerViewFragment base for the list, loading and empty-list handling. The
 * language starts as the logged user's and is replaced whenever one is picked in a floating
 * language menu; each pick reloads the list through checkForDataToView. Tapping a row that has an
 * articles path serializes the game to JSON as a StatsGame and opens ArticlesPathFragment with it
 * as an argument.
 */
package com.dalvania.wikirace;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dalvania.wikirace.infrastructure.adapters.LatestGames_Adapter;
import com.dalvania.wikirace.infrastructure.base_activities_and_fragments.RecyclerViewFragment;
import com.dalvania.wikirace.infrastructure.custom_views.LanguagesFabMenu;
import com.dalvania.wikirace.infrastructure.objects.LatestGame;
import com.dalvania.wikirace.infrastructure.objects.base_objects.StatsGame;
import com.dalvania.wikirace.single_player.ArticlesPathFragment;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class LatestGamesFragment extends RecyclerViewFragment<LatestGame, LatestGames_Adapter.LatestGamesViewHolder> {

    LanguagesFabMenu languagesFabMenu;
    /**
     * Filter value for the query. It is set from the user in onCreateView, before onViewCreated
     * builds the menu that can change it.
     */
    String latestGamesLanguage;

    @Override
    public void setLayoutId() {
        layoutId = R.layout.fragment_latest_games;
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // The default filter is the logged user's language, and the menu below starts on the same
        // flag.
        latestGamesLanguage = loggedUser.getLanguage();
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        languagesFabMenu = new LanguagesFabMenu(mContext,
                view.findViewById(R.id.languages_fab_menu),
                (language, position) -> {
                    // Picking a language replaces the filter and reloads the list; the menu
                    // position is ignored.
                    latestGamesLanguage = language;
                    checkForDataToView();
                });
        // set the current language flag in the FAB menu
        languagesFabMenu.setCurrentLanguageFlag(loggedUser.getLanguage());
    }

    @Override
    public void setBottomImageView() {
        // nothing to do here
    }

    @Override
    public void setRecyclerViewAndAdapter() {
        LatestGames_Adapter latestGameAdapter = new LatestGames_Adapter(R.layout.row_latest_games, this, true);

        latestGameAdapter.setOnItemClickListener((adapter, view, position) -> {
            LatestGame latestGame = latestGameAdapter.getItem(position);
            // Rows without an articles path are ignored, so only games with a recorded path open
            // the detail view.
            if (latestGame != null && latestGame.getArticles_path_array() != null){
                Bundle bundle = new Bundle();
                // turn and save the object into a JSON to pass it into the fragment
                Gson gson = new Gson();
                // Passing StatsGame.class makes Gson write only the fields of StatsGame and its
                // supertypes, matching the type the receiving fragment reads back.
                String statsGameJSON = gson.toJson(latestGame, StatsGame.class);
                // pass information to intent
                bundle.putString("statsGameJSON", statsGameJSON);
                Fragment articlesPathFragment = new ArticlesPathFragment();
                articlesPathFragment.setArguments(bundle);
                changeFragment(R.id.main_activity_fragment_container, this, articlesPathFragment, getParentActivity_SupportFragmentManager(), true);
            }
        });


        super.setRecyclerViewAndAdapter(latestGameAdapter,  mContext.getString(R.string.no_games_found));

    }


    /**
     * this method reads the data from firebase and displays to user
     */
    @Override
    public void checkForDataToView() {

        // A new list is made for each call and filled inside the asynchronous success callback, so
        // a reload after a language change never mixes in earlier results.
        List<LatestGame>latestGameList = new ArrayList<>();

        // Clears the previous rows and shows the spinner before the query; the success callback
        // later replaces them with data or the empty-list message.
        showLoadingProgressBar_cleanList();
        // read latest games from firestore
        CollectionReference latestGamesRef = FirebaseFirestore.getInstance().collection("latest_games_feed");

        // get games with same language
        latestGamesRef.whereEqualTo("gameLanguage", latestGamesLanguage)
                .orderBy("latestUpdateTimestamp", Query.Direction.DESCENDING)
                .limit(15)
                .get()
                .addOnSuccessListener(queryDocumentSnapshots -> {
                    // Example: if 20 stored games match the language, only the 15 with the newest
                    // latestUpdateTimestamp arrive, newest first; if none match, the empty-list
                    // message is shown instead of an empty adapter.
                    if (!queryDocumentSnapshots.isEmpty()){
                        for (DocumentSnapshot documentSnapshot: queryDocumentSnapshots){
                            // toObject maps the document's fields onto LatestGame by name.
                            LatestGame latestGame = documentSnapshot.toObject(LatestGame.class);
                            latestGameList.add(latestGame);
                        }

                        // call an method to upload data to view
                        dataFinishedLoading(latestGameList);
                    } else {
                        showEmptyListMessage();
                    }
                })
                .addOnFailureListener(e ->
                        logAndToastError(mContext,
                                e.getMessage(),
                                true));
    }
}
