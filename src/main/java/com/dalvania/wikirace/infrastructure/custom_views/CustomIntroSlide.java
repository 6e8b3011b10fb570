/*
 * Builds an AppIntro slide fragment from a SliderPage. newInstance copies the page's fields into
 * an argument bundle, onCreate reads them back into fields, and onCreateView inflates
 * custom_intro_slide and fills in its title, description and image. Passing the content through
 * arguments rather than setters lets the system recreate the fragment with the same content.
 */
package com.dalvania.wikirace.infrastructure.custom_views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvania.wikirace.R;
import com.github.paolorotolo.appintro.AppIntroBaseFragment;
import com.github.paolorotolo.appintro.model.SliderPage;

public class CustomIntroSlide extends AppIntroBaseFragment {

    private String title, description, titleTypeface, descTypeface;
    private int drawable, bgColor, titleColor, descColor, layoutId;

    /**
     * The keys written here must match the keys onCreate reads; a rename on one side only would
     * leave that field at its default.
     */
    public static CustomIntroSlide newInstance(SliderPage sliderPage) {
        CustomIntroSlide sampleSlide = new CustomIntroSlide();

        Bundle args = new Bundle();
        args.putString("title", sliderPage.getTitleString());
        args.putString("title_typeface", sliderPage.getTitleTypeface());
        args.putString("desc", sliderPage.getDescriptionString());
        args.putString("desc_typeface",  sliderPage.getDescTypeface());
        args.putInt("drawable", sliderPage.getImageDrawable());
        args.putInt("bg_color", sliderPage.getBgColor());
        args.putInt("title_color", sliderPage.getTitleColor());
        args.putInt("desc_color", sliderPage.getDescColor());
        sampleSlide.setArguments(args);

        return sampleSlide;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments, every field keeps its Java default, null text and drawable 0, and
        // onCreateView still runs with those values.
        if (getArguments() != null) {
            drawable = getArguments().getInt("drawable");
            title = getArguments().getString("title");
            // The containsKey guards fall back to an empty typeface or colour 0 when a key is
            // absent; newInstance always writes these keys, so the fallback only matters for
            // bundles it did not build.
            titleTypeface = getArguments().containsKey("title_typeface") ? getArguments().getString("title_typeface") : "";
            description = getArguments().getString("desc");
            descTypeface = getArguments().containsKey("desc_typeface") ? getArguments().getString("desc_typeface") : "";

            bgColor = getArguments().getInt("bg_color");
            titleColor = getArguments().containsKey("title_color") ? getArguments().getInt("title_color") : 0;
            descColor = getArguments().containsKey("desc_color") ? getArguments().getInt("desc_color") : 0;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.custom_intro_slide, container, false);

        // The inflated layout must define custom_slide_title, custom_slide_description and
        // custom_slide_image, because findViewById returns null for an id that is not in it.
        TextView titleTxt = view.findViewById(R.id.custom_slide_title);
        titleTxt.setText(title);

        TextView descTxt = view.findViewById(R.id.custom_slide_description);
        descTxt.setText(description);

        ImageView imageView = view.findViewById(R.id.custom_slide_image);
        imageView.setImageResource(drawable);

        return view;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }
}
