/*
 * Connects a floating action button menu of eight flag icons to a choice of language. The
 * constructor finds the layout, the button and the current-flag image in the given decor view,
 * builds the items, and joins them through a RapidFloatingActionHelper. Tapping an icon while the
 * menu is expanded maps its position to a language code, updates the flag, notifies the listener
 * and closes the menu. The order of the items and the position switch must stay aligned, so a new
 * language needs a new item, a new position case and a new flag case.
 */
package com.dalvania.wikirace.infrastructure.custom_views;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.dalvania.floatingactionbutton.RapidFloatingActionButton;
import com.dalvania.floatingactionbutton.RapidFloatingActionHelper;
import com.dalvania.floatingactionbutton.RapidFloatingActionLayout;
import com.dalvania.floatingactionbutton.contentimpl.labellist.RFACLabelItem;
import com.dalvania.floatingactionbutton.contentimpl.labellist.RapidFloatingActionContentLabelList;
import com.dalvania.wikirace.R;
import com.dalvania.wikirace.infrastructure.constants.Constants;

import java.util.ArrayList;
import java.util.List;

public class LanguagesFabMenu {
    /**
     * All four fields are set once in the constructor, and every public method relies on them.
     */
    private RapidFloatingActionLayout rfaLayout;
    private RapidFloatingActionButton rfaBtn;

    private RapidFloatingActionHelper rfabHelper;
    private ImageView currentLanguageFlag_ImageView;

    /**
     * Receives the chosen code, one of the Constants language values, together with the item
     * position; for example position 3 gives es.
     */
    public interface RFABPositionListener{
        void onItemClick(String languageCode, int position);
    }


    /**
     * decorView must contain rfal_layout, rfal_button and currentLanguageFlag_ImageView. The
     * listener is kept by the icon click handler for as long as the menu content exists.
     */
    public LanguagesFabMenu(Context context, View decorView, final RFABPositionListener positionListener){
        rfaLayout = decorView.findViewById(R.id.rfal_layout);
        rfaLayout.setDisableContentDefaultAnimation(false);
        rfaBtn = decorView.findViewById(R.id.rfal_button);
        currentLanguageFlag_ImageView = decorView.findViewById(R.id.currentLanguageFlag_ImageView);
        currentLanguageFlag_ImageView.setAlpha(0.7f);
        RapidFloatingActionContentLabelList rfaContent = new RapidFloatingActionContentLabelList(context);
        rfaContent.setOnRapidFloatingActionContentLabelListListener(new RapidFloatingActionContentLabelList.OnRapidFloatingActionContentLabelListListener() {
            @Override
            public void onRFACItemLabelClick(int position, RFACLabelItem item) {

                // A tap on a label only opens or closes the menu and picks no language. rfabHelper
                // is assigned further down, but clicks only arrive after the constructor has
                // returned, so it is set by then.
                rfabHelper.toggleContent();
            }

            @Override
            public void onRFACItemIconClick(int position, RFACLabelItem item) {
                // Icon taps are ignored while the menu is collapsed.
                if(rfaLayout.isExpanded()) {
                    // English is the result for any position outside 0 to 7; the explicit case 1
                    // gives the same value.
                    String languageCode = Constants.LANGUAGE_ENGLISH;
                    switch (position) {
                        case 0:
                            languageCode = Constants.LANGUAGE_HEBREW;
                            break;
                        case 1:
                            languageCode = Constants.LANGUAGE_ENGLISH;
                            break;
                        case 2:
                            languageCode = Constants.LANGUAGE_GERMAN;
                            break;
                        case 3:
                            languageCode = Constants.LANGUAGE_SPANISH;
                            break;
                        case 4:
                            languageCode = Constants.LANGUAGE_ITALIAN;
                            break;
                        case 5:
                            languageCode = Constants.LANGUAGE_FRENCH;
                            break;
                        case 6:
                            languageCode = Constants.LANGUAGE_POLISH;
                            break;
                        case 7:
                            languageCode = Constants.LANGUAGE_PORTUGUESE;
                            break;
                    }
                    // The flag changes before the listener runs, and the menu closes after it. For
                    // example, position 5 gives fr, shows the France flag, and calls
                    // onItemClick("fr", 5).
                    setCurrentLanguageFlag(languageCode);
                    positionListener.onItemClick(languageCode, position);
                    rfabHelper.toggleContent();
                }
            }
        });

        // The order in which items are added sets their positions, from 0 with the Israel flag
        // (he) to 7 with the Portugal flag (pt), to match the switch above; reordering the items
        // without the switch would pair flags with the wrong codes.
        List<RFACLabelItem> items = new ArrayList<>();

        items.add(new RFACLabelItem<Integer>()
                .setResId(R.drawable.israel_flag_small)
                .setIconNormalColor(ContextCompat.getColor(context, R.color.colorWhite))
                .setIconPressedColor(ContextCompat.getColor(context, R.color.colorGray_Light))
                .setWrapper(0));


        items.add(new RFACLabelItem<Integer>()
                .setResId(R.drawable.us_flag_small)
                .setIconNormalColor(ContextCompat.getColor(context, R.color.colorWhite))
                .setIconPressedColor(ContextCompat.getColor(context, R.color.colorGray_Light))
                .setWrapper(0));

        items.add(new RFACLabelItem<Integer>()
                .setResId(R.drawable.germany_flag_small)
                .setIconNormalColor(ContextCompat.getColor(context, R.color.colorWhite))
                .setIconPressedColor(ContextCompat.getColor(context, R.color.colorGray_Light))
                .setWrapper(0));

        items.add(new RFACLabelItem<Integer>()
                .setResId(R.drawable.spain_flag_small)
                .setIconNormalColor(ContextCompat.getColor(context, R.color.colorWhite))
                .setIconPressedColor(ContextCompat.getColor(context, R.color.colorGray_Light))
                .setWrapper(0));

        items.add(new RFACLabelItem<Integer>()
                .setResId(R.drawable.italy_flag_small)
                .setIconNormalColor(ContextCompat.getColor(context, R.color.colorWhite))
                .setIconPressedColor(ContextCompat.getColor(context, R.color.colorGray_Light))
                .setWrapper(0));
        items.add(new RFACLabelItem<Integer>()
                .setResId(R.drawable.france_flag_small)
                .setIconNormalColor(ContextCompat.getColor(context, R.color.colorWhite))
                .setIconPressedColor(ContextCompat.getColor(context, R.color.colorGray_Light))
                .setWrapper(0));

        items.add(new RFACLabelItem<Integer>()
                .setResId(R.drawable.poland_flag_small)
                .setIconNormalColor(ContextCompat.getColor(context, R.color.colorWhite))
                .setIconPressedColor(ContextCompat.getColor(context, R.color.colorGray_Light))
                .setWrapper(0));

        items.add(new RFACLabelItem<Integer>()
                .setResId(R.drawable.portugal_flag_small)
                .setIconNormalColor(ContextCompat.getColor(context, R.color.colorWhite))
                .setIconPressedColor(ContextCompat.getColor(context, R.color.colorGray_Light))
                .setWrapper(0));


        // These shadow settings apply to every icon in the list.
        rfaContent
                .setItems(items)
                .setIconShadowRadius(4)
                .setIconShadowColor(Color.GRAY)
                .setIconShadowDy(5)
        ;

        // Assigned last, once the items and the click listener are attached to rfaContent; both
        // click handlers and setEnabled rely on this helper.
        rfabHelper = new RapidFloatingActionHelper(
                context,
                rfaLayout,
                rfaBtn,
                rfaContent
        ).build();

        // Moves the decor view to the top of its parent's drawing order, so the expanded menu
        // draws above its siblings.
        decorView.bringToFront();



    }
    /**
     * Disabling also collapses a menu that is open; enabling only makes the button clickable again
     * and leaves the menu closed.
     */
    public void setEnabled(boolean isEnabled){
        if(!isEnabled){
            rfaBtn.setClickable(false);
            rfabHelper.collapseContent();
        }
        else{
            rfaBtn.setClickable(true);
        }
    }

    /**
     * Hides only the button; the layout and the flag image keep their current visibility.
     */
    public void setInvisible(){
        rfaBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * Uses the same Constants values as the position switch, so both map a code to the same flag.
     * A code not listed leaves the current flag as it is, and switching on a null String throws
     * NullPointerException.
     */
    public void setCurrentLanguageFlag(String languageCode){

        switch (languageCode) {
            case Constants.LANGUAGE_GERMAN:
                currentLanguageFlag_ImageView.setImageResource(R.drawable.germany_flag_small);
                break;
            case Constants.LANGUAGE_HEBREW:
                currentLanguageFlag_ImageView.setImageResource(R.drawable.israel_flag_small);
                break;
            case Constants.LANGUAGE_ENGLISH:
                currentLanguageFlag_ImageView.setImageResource(R.drawable.us_flag_small);
                break;
            case Constants.LANGUAGE_ITALIAN:
                currentLanguageFlag_ImageView.setImageResource(R.drawable.italy_flag_small);
                break;
            case Constants.LANGUAGE_FRENCH:
                currentLanguageFlag_ImageView.setImageResource(R.drawable.france_flag_small);
                break;
            case Constants.LANGUAGE_SPANISH:
                currentLanguageFlag_ImageView.setImageResource(R.drawable.spain_flag_small);
                break;
            case Constants.LANGUAGE_POLISH:
                currentLanguageFlag_ImageView.setImageResource(R.drawable.poland_flag_small);
                break;
            case Constants.LANGUAGE_PORTUGUESE:
                currentLanguageFlag_ImageView.setImageResource(R.drawable.portugal_flag_small);
                break;


        }
    }



}
