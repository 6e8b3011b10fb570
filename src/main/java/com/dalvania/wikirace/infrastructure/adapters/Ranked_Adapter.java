/*
 * Fills each row of a ranking list of User objects. BaseQuickAdapter calls convert with a reused
 * RankedViewHolder for every visible row, and convert writes the row's rank number, the name, the
 * formatted skill and a country flag. It also colours the name differently for the logged-in user.
 * The holder gets its four views from ButterKnife.bind, which runs the generated binding class
 * when the holder is built.
 */
package com.dalvania.wikirace.infrastructure.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvania.wikirace.R;
import com.dalvania.wikirace.infrastructure.SaveSharedPreference;
import com.dalvania.wikirace.infrastructure.Utils;
import com.dalvania.wikirace.infrastructure.objects.User;
import com.squareup.picasso.Picasso;

public class Ranked_Adapter extends BaseQuickAdapter<User, Ranked_Adapter.RankedViewHolder> {

    public Ranked_Adapter(int layoutResId) {
        super(layoutResId);

    }

    @Override
    protected void convert(RankedViewHolder rankedViewHolder, User user) {
        // The number comes from the layout position, not from the user, so the list must already
        // be sorted by rank: position 0 shows "1." and position 9 shows "10.".
        int indexListElement = rankedViewHolder.getLayoutPosition();
        rankedViewHolder.ranked_index.setText(String.valueOf(indexListElement+1)+".");
        rankedViewHolder.ranked_name.setText(user.getName());
        // The skill value is converted to a Double and then formatted by
        // Utils.getThreePointsAfterDot.
        rankedViewHolder.rank_points.setText(Utils.getThreePointsAfterDot(Double.valueOf(user.getSkill())));

        // Picasso loads the flag asynchronously and puts it into the image view of this holder.
        Picasso.get().load(Utils.getFlagByCountryCode(user.getCountry_code())).into(rankedViewHolder.countryFlagImageView);

        // change text color
        if(!user.getEmail().equals(SaveSharedPreference.getLoggedUser(mContext).getEmail())) {
            rankedViewHolder.ranked_name.setTextColor(ContextCompat.getColor(mContext, R.color.colorText_Primary));
        } else {
            rankedViewHolder.ranked_name.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
        }
    }

    public class RankedViewHolder extends BaseViewHolder {

        @BindView(R.id.ranked_user_name_TextView)
        TextView ranked_name;

        @BindView(R.id.ranked_index_TextView)
        TextView ranked_index;

        @BindView(R.id.user_rank_points_TextView)
        TextView rank_points;

        @BindView(R.id.countryFlag_imageView)
        ImageView countryFlagImageView;

        public RankedViewHolder(View view) {
            super(view);
            // The @BindView fields stay null until this call fills them.
            ButterKnife.bind(this,view);
        }


    }
}
