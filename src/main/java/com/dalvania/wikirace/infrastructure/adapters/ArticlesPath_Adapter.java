package com.dalvania.wikirace.infrastructure.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvania.wikirace.R;
import com.dalvania.wikirace.infrastructure.objects.random_article.RandomArticle;

/**
 * Adapter for a row-per-article path list, where every row but the last shows an arrow toward the
 * next article.
 */
public class ArticlesPath_Adapter extends BaseQuickAdapter<RandomArticle,ArticlesPath_Adapter.LibraryViewHolder> {

    public class LibraryViewHolder extends BaseViewHolder {

        @BindView(R.id.articleTitle_textView) TextView articleTitle_textView;
        @BindView(R.id.articlesPathRow_Arrow) ImageView arrow;

        public LibraryViewHolder(View view) {
            super(view);
            ButterKnife.bind(this,view);
        }
    }

    public ArticlesPath_Adapter(int rowResourceId) {
        super(rowResourceId);
    }

    @Override
    protected void convert(LibraryViewHolder libraryViewHolder, RandomArticle article) {

        libraryViewHolder.articleTitle_textView.setText(article.getTitle());

        // indexOf finds the first equal item, so a duplicate article ending the path can match an
        // earlier index. The arrow is set back to VISIBLE on other rows, since a recycled holder
        // may have been the last one.
        if(getData().indexOf(article)==getData().size()-1){
            libraryViewHolder.arrow.setVisibility(View.INVISIBLE);
        }else{
            libraryViewHolder.arrow.setVisibility(View.VISIBLE);
        }
    }
}
