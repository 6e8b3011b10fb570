/*
 * Drives a panel that shows two articles, A and B, with an arrow between them and, in the big
 * variant, B's first paragraph and thumbnail. The constructor looks up the child views and sizes
 * them by variant. When editable, it also lets a tap on either title save that article to
 * read-later. setArticles then fills the views, and the visibility methods and revealArticles show
 * or hide them. The stored articles are shared between setArticles and the click listeners, so a
 * tap always saves the pair that was set last.
 */
package com.dalvania.wikirace.infrastructure.custom_views;

import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalvania.wikirace.R;
import com.dalvania.wikirace.infrastructure.ApplicationClass;
import com.dalvania.wikirace.infrastructure.SaveSharedPreference;
import com.dalvania.wikirace.infrastructure.interfaces.AnimationCallback;
import com.dalvania.wikirace.infrastructure.objects.random_article.RandomArticle;
import com.dalvania.wikirace.infrastructure.objects.random_article.Thumbnail;
import com.squareup.picasso.Picasso;

public class RandomArticlesLayout {
    /**
     * Null until setArticles is first called; the title click listeners read these fields at tap
     * time, not when they are attached.
     */
    private RandomArticle randomArticleA, randomArticleB;
    private ImageView arrowDown;
    private TextView randomA_title_TextView, randomB_title_TextView, randomB_info_TextView;
    private ImageView targetThumbnail;
    private ScrollView infoScroller;
    private View currentView;
    private CircularRevealAnimation revealAnimation;
    /**
     * Fixed in the constructor; setArticles checks it to decide whether the paragraph and
     * thumbnail are filled at all.
     */
    private boolean isBigLayout;

    public RandomArticlesLayout(View view, boolean bigLayout, boolean editable) {

        arrowDown               = view.findViewById(R.id.arrowDown);
        randomA_title_TextView  = view.findViewById(R.id.randomArticleA_title_TextView);
        randomB_title_TextView  = view.findViewById(R.id.randomArticleB_title_TextView);
        randomB_info_TextView   = view.findViewById(R.id.randomArticleB_Info_TextView);
        targetThumbnail         = view.findViewById(R.id.articleThumbnail);
        infoScroller            = view.findViewById(R.id.info_scroller);

        // Raises the panel above its siblings in the parent's drawing order.
        view.bringToFront();
        revealAnimation = new CircularRevealAnimation();

        currentView = view;

        // Listeners are attached only when editable; the null checks make a tap before the first
        // setArticles do nothing.
        if (editable) {
            randomA_title_TextView.setOnClickListener((View clickedView) -> {
                if (randomArticleA != null)
                    SaveSharedPreference.addArticleToReadLater(ApplicationClass.getContext(), randomArticleA);
            });

            randomB_title_TextView.setOnClickListener((View clickedView) -> {
                if (randomArticleB != null)
                    SaveSharedPreference.addArticleToReadLater(ApplicationClass.getContext(), randomArticleB);
            });
        }

        isBigLayout = bigLayout;

        // Big titles are 30 and small ones 20. The small variant also hides the paragraph scroller
        // with GONE, so it takes no space in the layout.
        if (bigLayout) {
            randomA_title_TextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30F);
            randomB_title_TextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30F);
            arrowDown.setImageResource(R.drawable.whitearrow);
        } else {
            randomA_title_TextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20F);
            randomB_title_TextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20F);
            arrowDown.setImageResource(R.drawable.whitearrow_small);
            infoScroller.setVisibility(View.GONE);
        }
    }

    /**
     * Both articles must be non-null, since their titles are read without a check. In the small
     * variant only the titles change, and the paragraph and thumbnail keep whatever they held
     * before.
     */
    public void setArticles(RandomArticle randomArticleA, RandomArticle randomArticleB) {

        this.randomArticleA = randomArticleA;
        this.randomArticleB = randomArticleB;

        // Resets the scroller around the paragraph so a new article's paragraph starts at the top
        // rather than where the previous one was left.
        infoScroller.scrollTo(0, 0);
        randomA_title_TextView.setText(randomArticleA.getTitle());
        randomB_title_TextView.setText(randomArticleB.getTitle());

        if (isBigLayout) {
            randomB_info_TextView.setText(randomArticleB.getFirstParagraph());

            Thumbnail thumbnail = this.randomArticleB.getThumbnailURL();
            if (thumbnail != null) {
                Picasso.get().load(thumbnail.getSource()).into(targetThumbnail);
            } else {
                // A load still running for the previous article is cancelled and resource 0 clears
                // the image, so an article without a thumbnail does not show the previous
                // article's picture.
                Picasso.get().cancelRequest(targetThumbnail);
                targetThumbnail.setImageResource(0);
            }
        }
    }

    /**
     * INVISIBLE keeps each view's space, so hiding and showing does not shift the layout; the
     * panel view itself is left as it is.
     */
    public void setArticlesVisible() {
        randomA_title_TextView.setVisibility(View.VISIBLE);
        randomB_title_TextView.setVisibility(View.VISIBLE);
        randomB_info_TextView.setVisibility(View.VISIBLE);
        arrowDown.setVisibility(View.VISIBLE);
        targetThumbnail.setVisibility(View.VISIBLE);
    }

    public void setArticlesInvisible() {
        randomA_title_TextView.setVisibility(View.INVISIBLE);
        randomB_title_TextView.setVisibility(View.INVISIBLE);
        randomB_info_TextView.setVisibility(View.INVISIBLE);
        arrowDown.setVisibility(View.INVISIBLE);
        targetThumbnail.setVisibility(View.INVISIBLE);
    }

    /**
     * Makes the panel visible, then starts a 700 ms reveal on the two titles, the paragraph and
     * the arrow. Only the arrow's reveal gets the caller's callback and the others get a no-op, so
     * the callback fires on the arrow's animation. The thumbnail appears at once, without
     * animation.
     */
    public void revealArticles(AnimationCallback callback) {
        this.currentView.setVisibility(View.VISIBLE);

        revealAnimation.revealView(randomA_title_TextView, 700, () -> {});
        revealAnimation.revealView(randomB_title_TextView, 700, () -> {});
        revealAnimation.revealView(randomB_info_TextView, 700, () -> {});
        revealAnimation.revealView(arrowDown, 700, callback);

        targetThumbnail.setVisibility(View.VISIBLE);
    }


    public TextView getRandomA_title_TextView() {
        return randomA_title_TextView;
    }

    public TextView getRandomB_title_TextView() {
        return randomB_title_TextView;
    }

    /**
     * Returns the view passed to the constructor; VoteForArticlesLayout overrides this to return
     * its whole screen view instead.
     */
    public View getCurrentView() {
        return currentView;
    }
}
