/*
 * Lists saved RandomArticle items and reacts to two kinds of tap. Tapping a row starts
 * ShowArticleActivity with that article's URL. Tapping the remove button deletes the article at
 * the same position from shared preferences and from the adapter. Positions are shared between the
 * stored list and the adapter data, so the two must keep the same order. convert turns back on the
 * clickability that the remove handler turns off.
 */
package com.dalvania.wikirace.infrastructure.adapters;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvania.wikirace.R;
import com.dalvania.wikirace.ShowArticleActivity;
import com.dalvania.wikirace.infrastructure.SaveSharedPreference;
import com.dalvania.wikirace.infrastructure.objects.random_article.RandomArticle;

public class SavedArticles_Adapter extends BaseQuickAdapter<RandomArticle, SavedArticles_Adapter.RankedViewHolder> {

    public SavedArticles_Adapter(int layoutResId) {
        super(layoutResId);
        // The item is fetched when the tap happens, so the lookup sees the list as it is after
        // earlier removals.
        setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(mContext, ShowArticleActivity.class);
            RandomArticle randomArticle = getItem(position);
            // ShowArticleActivity receives the URL under the key "savedArticleURL".
            intent.putExtra("savedArticleURL",randomArticle.getURL());
            mContext.startActivity(intent);
        });
    }

    @Override
    protected void convert(RankedViewHolder rankedViewHolder, RandomArticle item) {
        rankedViewHolder.articleTitle.setText(item.getTitle());
        // A recycled row may come from a removed article, whose row and button were disabled.
        rankedViewHolder.itemView.setClickable(true);
        rankedViewHolder.removeButton.setClickable(true);
    }

    public class RankedViewHolder extends BaseViewHolder {

        @BindView(R.id.savedArticleTitle_TextView)
        TextView articleTitle;

        @BindView(R.id.removeSavedArticleBtn)
        ImageButton removeButton;

        public RankedViewHolder(View view) {
            super(view);
            ButterKnife.bind(this,view);
            removeButton.setOnClickListener((clickedView) -> {
                // Disables both row and button so a second tap cannot remove a neighbouring item
                // before the row is gone; convert enables them again when the row is reused.
                view.setClickable(false);
                clickedView.setClickable(false);
                // The position is read at click time rather than when the holder is built, because
                // it changes as rows above are removed and holders are reused.
                final int adapterPosition = this.getAdapterPosition();

                // The article is dropped from storage first and then from the adapter, both at the
                // same index. This keeps the stored list aligned with the rows shown.
                SaveSharedPreference.removeArticleToReadLater(mContext, adapterPosition);
                // BaseQuickAdapter.remove deletes the item and notifies the list, so the following
                // rows shift up one position.
                remove(adapterPosition);
            });
        }

    }
}
