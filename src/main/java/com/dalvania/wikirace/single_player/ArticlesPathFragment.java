/*
 * Shows the article path of one finished game, which arrives as JSON in the fragment arguments, as
 * a list whose rows save an article to read-later on click. checkForDataToView decodes the game
 * into statsGame and passes its path to the base list. onViewCreated reads the same statsGame to
 * show the target article when the fragment sits in the main activity container; in any other
 * container the target views are hidden.
 */
package com.dalvania.wikirace.single_player;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.dalvania.wikirace.R;
import com.dalvania.wikirace.infrastructure.SaveSharedPreference;
import com.dalvania.wikirace.infrastructure.adapters.ArticlesPath_Adapter;
import com.dalvania.wikirace.infrastructure.base_activities_and_fragments.RecyclerViewFragment;
import com.dalvania.wikirace.infrastructure.objects.base_objects.StatsGame;
import com.dalvania.wikirace.infrastructure.objects.random_article.RandomArticle;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

public class ArticlesPathFragment extends RecyclerViewFragment<RandomArticle, ArticlesPath_Adapter.LibraryViewHolder> {

    @BindView(R.id.randomArticleB_Info_TextView) TextView randomArticleB_Info_TextView;
    @BindView(R.id.random_B_title_TextView) TextView randomArticleB_TextView;
    @BindView(R.id.gameThumbnail_ImageView) ImageView thumbnailImageView;
    @BindView(R.id.goBack_FAB) FloatingActionButton goBackFAB;

    /**
     * Decoded in checkForDataToView; onViewCreated dereferences it in the main-container branch,
     * so it must be set by then.
     */
    StatsGame statsGame;

    @Override
    public void setLayoutId() {
        layoutId = R.layout.fragment_articles_path;
    }
    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        // Only in the main activity container is there a back button and a target-article header;
        // the button hides itself on click and swaps this fragment for a fresh StatisticsFragment.
        if (container != null && container.getId() == R.id.main_activity_fragment_container){
            goBackFAB.setVisibility(View.VISIBLE);
            goBackFAB.setOnClickListener(clickedView -> {
                clickedView.setVisibility(View.INVISIBLE);
                popFragmentFromBackstack(R.id.main_activity_fragment_container,this,new StatisticsFragment(),getParentActivity_SupportFragmentManager(),true);
            });



            RandomArticle randomArticleB = statsGame.getRandomArticlesPair().getRandomArticleB();
            randomArticleB_TextView.setText(randomArticleB.getTitle());
            if (randomArticleB.getFirstParagraph() != null) randomArticleB_Info_TextView.setText(randomArticleB.getFirstParagraph());
            // A missing thumbnail collapses the image view with GONE so it takes no space.
            if (randomArticleB.getThumbnailURL() != null) Picasso.get().load(randomArticleB.getThumbnailURL().getSource()).into(thumbnailImageView);
            else thumbnailImageView.setVisibility(View.GONE);
        }
        else {
            randomArticleB_TextView.setVisibility(View.GONE);
            randomArticleB_Info_TextView.setVisibility(View.GONE);
            thumbnailImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setRecyclerViewAndAdapter() {
        final ArticlesPath_Adapter adapter = new ArticlesPath_Adapter(R.layout.row_articles_path);
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            final RandomArticle randomArticle = adapter.getItem(position);
            // Tapping a path row stores that article in the read-later list kept by
            // SaveSharedPreference.
            SaveSharedPreference.addArticleToReadLater(mContext, randomArticle);
        });
        super.setRecyclerViewAndAdapter(adapter, "No articles were found");
    }
    @Override
    public void setBottomImageView() {}
    @Override
    public void checkForDataToView() {
        final Bundle bundle = getArguments();
        // The arguments must hold the key statsGameJSON, as StatisticsFragment sets it when a game
        // row is clicked.
        final String statsGame_JSON = bundle.getString("statsGameJSON");
        final Gson gson = new Gson();
        statsGame = gson.fromJson(statsGame_JSON,StatsGame.class);
        dataFinishedLoading(statsGame.getArticles_path_array());
    }
}
