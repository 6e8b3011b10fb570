/*
 * Shows the articles saved in shared preferences as a list, using the RecyclerViewFragment base
 * with its own empty-list message. The data is read synchronously in checkForDataToView and handed
 * straight to dataFinishedLoading.
 */
package com.dalvania.wikirace;

import com.dalvania.wikirace.infrastructure.SaveSharedPreference;
import com.dalvania.wikirace.infrastructure.adapters.SavedArticles_Adapter;
import com.dalvania.wikirace.infrastructure.base_activities_and_fragments.RecyclerViewFragment;
import com.dalvania.wikirace.infrastructure.objects.random_article.RandomArticle;

import java.util.List;

public class SavedArticlesFragment extends RecyclerViewFragment<RandomArticle, SavedArticles_Adapter.RankedViewHolder> {

    @Override
    public void setBottomImageView() {
        // nothing to do here
    }

    @Override
    public void setRecyclerViewAndAdapter() {
        // init adapter
        SavedArticles_Adapter savedArticlesAdapter = new SavedArticles_Adapter(R.layout.row_saved_articles);
        super.setRecyclerViewAndAdapter(savedArticlesAdapter, getString(R.string.you_havent_saved_articles));
        // Together these two settings show the stored list in reverse, starting at the top: with
        // articles A, B and C stored in that order, C appears first.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
    }

    /**
     * Reads from local storage on the calling thread, with no network query and no connection
     * check.
     */
    @Override
    public void checkForDataToView() {
        // get array list of saved articles
        List<RandomArticle> savedArticlesArray =SaveSharedPreference.getArticlesToReadList(mContext);
        // show the items in the array to the user
        dataFinishedLoading(savedArticlesArray);
    }
}
