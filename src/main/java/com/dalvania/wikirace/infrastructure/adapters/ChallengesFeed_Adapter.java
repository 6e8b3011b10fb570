/*
 * Shows challenges in a list, one row per Challenge. Each row's text views get the game title, the
 * titles of the pair's two random articles and the status, and Picasso loads its image.
 */
package com.dalvania.wikirace.infrastructure.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvania.wikirace.R;
import com.dalvania.wikirace.infrastructure.objects.Challenge;
import com.squareup.picasso.Picasso;

public class ChallengesFeed_Adapter extends BaseQuickAdapter<Challenge,ChallengesFeed_Adapter.ChallengeViewHolder> {

    public class ChallengeViewHolder extends BaseViewHolder {

        @BindView(R.id.row_ImageView) ImageView image;
        @BindView(R.id.title_TextView) TextView challenger_challenged_Name_TextView;
        @BindView(R.id.random_A_title_TextView) TextView randomArticleA_title_TextView;
        @BindView(R.id.random_B_title_TextView) TextView randomArticleB_title_TextView;
        @BindView(R.id.status_TextView) TextView status_TextView;

        public ChallengeViewHolder(View view) {
            super(view);
            ButterKnife.bind(this,view);
        }
    }

    public ChallengesFeed_Adapter(int rowResourceId) {
        super(rowResourceId);
    }

    @Override
    protected void convert(ChallengeViewHolder challengeViewHolder, Challenge challenge) {
        challengeViewHolder.challenger_challenged_Name_TextView.setText(challenge.getGameTitle());
        // Both article lines read through the challenge's random articles pair, so a challenge
        // without a pair, or without either article, fails here while the row is drawn.
        challengeViewHolder.randomArticleA_title_TextView.setText(challenge.getRandomArticlesPair().getRandomArticleA().getTitle());
        challengeViewHolder.randomArticleB_title_TextView.setText(challenge.getRandomArticlesPair().getRandomArticleB().getTitle());
        challengeViewHolder.status_TextView.setText(challenge.getStatus());
        // Picasso loads asynchronously, so the image may appear after the text. Every bind starts
        // a new load into the reused ImageView.
        Picasso.get().load(challenge.getImageCode()).into(challengeViewHolder.image);
    }
}
