/*
 * Lists race invitations as rows with a title, a status, the two article titles and an image.
 * Views are bound once per holder, and convert writes every one of them each time a row is shown,
 * so recycled rows keep nothing from an earlier invitation. Clicks are handled through the base
 * adapter's item-click handling.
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
import com.dalvania.wikirace.infrastructure.objects.RaceInvitation;
import com.squareup.picasso.Picasso;

public class RacesFeed_Adapter extends BaseQuickAdapter<RaceInvitation, RacesFeed_Adapter.RaceViewHolder> {

    /**
     * Holds only view references; no listeners are attached per holder.
     */
    public class RaceViewHolder extends BaseViewHolder {

        @BindView(R.id.row_ImageView) ImageView image;
        @BindView(R.id.random_A_title_TextView) TextView randomArticleA_title_TextView;
        @BindView(R.id.random_B_title_TextView) TextView randomArticleB_title_TextView;
        @BindView(R.id.title_TextView) TextView inviter_invited_Name_TextView;
        @BindView(R.id.status_TextView) TextView status_TextView;

        public RaceViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);

        }

    }


    public RacesFeed_Adapter(int layoutResId)
    {
        super(layoutResId);
    }


    @Override
    protected void convert(RaceViewHolder holder, RaceInvitation race) {

        holder.inviter_invited_Name_TextView.setText(race.getSenderName());

        holder.inviter_invited_Name_TextView.setText(race.getGameTitle());

        holder.status_TextView.setText(race.getStatus());

        // An invitation without an article pair shows a question mark for both titles. This also
        // replaces titles left over from a recycled row.
        if (race.getRandomArticlesPair() != null) {
            holder.randomArticleA_title_TextView.setText(race.getRandomArticlesPair().getRandomArticleA().getTitle());
            holder.randomArticleB_title_TextView.setText(race.getRandomArticlesPair().getRandomArticleB().getTitle());
        } else {
            holder.randomArticleA_title_TextView.setText("?");
            holder.randomArticleB_title_TextView.setText("?");
        }

        // Whatever getImageCode returns is given to Picasso as the source for the row image.
        Picasso.get()
                .load(race.getImageCode())
                .into(holder.image);

    }

    @Override
    public void setOnItemClick(View v, int position) {
        super.setOnItemClick(v, position);
    }

}
