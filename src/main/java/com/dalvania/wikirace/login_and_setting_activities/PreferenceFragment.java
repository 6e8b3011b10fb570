/*
 * Builds the settings screen from R.xml.preferences for the logged-in user stored in shared
 * preferences. Click listeners open feedback mail, the store page, sign-out, about, privacy,
 * intro, sharing and shop screens. The sound switch swaps its icon, and the show-name switch
 * writes publicUser to the user's Firestore document. A confirmed language change writes the new
 * language and then runs resetUserScore, which zeroes the score fields in Firestore, mirrors them
 * locally, saves the user and reopens MainActivity. Each remote write shows customProgressDialog
 * until it succeeds or fails.
 */
package com.dalvania.wikirace.login_and_setting_activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.dalvania.wikirace.MainActivity;
import com.dalvania.wikirace.R;
import com.dalvania.wikirace.ShopActivity;
import com.dalvania.wikirace.infrastructure.SaveSharedPreference;
import com.dalvania.wikirace.infrastructure.custom_views.CustomProgressDialog;
import com.dalvania.wikirace.infrastructure.objects.User;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;

import java.util.HashMap;
import java.util.Map;

public class PreferenceFragment extends PreferenceFragmentCompat {

    /**
     * Set to the host activity in onCreatePreferences and used by every listener for strings,
     * intents and dialogs.
     */
    Context mContext;
    /**
     * Created in onCreateView and only shown from listeners that run later, so it exists by the
     * time any of them needs it.
     */
    CustomProgressDialog customProgressDialog;
    /**
     * In-memory copy of the stored user. Successful remote writes update it and save it back, so
     * local and Firestore state move together.
     */
    User loggedUser;
    SwitchPreference victorySwitchPreference;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        mContext = getActivity();
        // Requires a stored logged-in user whose language is set, because the icon switch in
        // onCreateView uses it directly.
        loggedUser = SaveSharedPreference.getLoggedUser(mContext);
        // Copies the user's language into the stored game language before the preference XML is
        // added.
        SaveSharedPreference.setGameLanguage(mContext, loggedUser.getLanguage());
        addPreferencesFromResource(R.xml.preferences);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        getPreferenceManager().findPreference(mContext.getString(R.string.pref_send_feedback)).setOnPreferenceClickListener(preference -> {
            Intent Email = new Intent(Intent.ACTION_SEND);
            Email.setType("text/email");
            Email.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@wikigame.example"});
            Email.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.wiki_race_feedback));
            startActivity(Intent.createChooser(Email, "Send Feedback:"));
            // Returning false leaves the click to the default preference handling after the intent
            // starts; the other click listeners do the same.
            return false;
        });

        getPreferenceManager().findPreference(mContext.getString(R.string.pref_rate)).setOnPreferenceClickListener(preference -> {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW);
            // A market URI, so the store app handles the view intent.
            rateIntent.setData(Uri.parse("market://details?id=com.dalvania.wikirace"));
            startActivity(rateIntent);
            return false;
        });

        getPreferenceManager().findPreference(mContext.getString(R.string.pref_sign_out)).setOnPreferenceClickListener(preference -> {
            // LoginActivity starts only from the callback passed to signOutUser.
            SaveSharedPreference.signOutUser(getActivity(), mContext, () -> startActivity(new Intent(mContext, LoginActivity.class)));
            return false;
        });

        getPreferenceManager().findPreference(mContext.getString(R.string.pref_about)).setOnPreferenceClickListener(preference -> {
            startActivity(new Intent(mContext, AboutActivity.class));
            return false;
        });

        getPreferenceManager().findPreference(mContext.getString(R.string.pref_privacy_policy)).setOnPreferenceClickListener(preference -> {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://wikigame.example/privacy-policy")));
            return false;
        });

        getPreferenceManager().findPreference(mContext.getString(R.string.pref_how_to_play)).setOnPreferenceClickListener(preference -> {
            startActivity(new Intent(mContext, SlideIntroActivity.class));
            return false;
        });

        getPreferenceManager().findPreference(mContext.getString(R.string.pref_spread_the_word)).setOnPreferenceClickListener(preference -> {
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.wiki_race_learn_while_having_fun));
            startActivity(Intent.createChooser(sharingIntent, mContext.getString(R.string.share_via)));
            return false;
        });

        getPreferenceManager().findPreference(mContext.getString(R.string.pref_reset_score)).setOnPreferenceClickListener(preference -> {
            DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                // Only the positive button acts. "No", a back press or a touch outside just closes
                // the dialog.
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        customProgressDialog.show();
                        resetUserScore();
                        break;
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage(getString(R.string.are_you_sure_you_want_to_reset_your_score))
                    .setPositiveButton(getString(R.string.yes), dialogClickListener)
                    .setNegativeButton(getString(R.string.no), dialogClickListener);
            AlertDialog alert = builder.create();
            alert.setCanceledOnTouchOutside(true);
            alert.setCancelable(true);
            alert.show();
            return false;
        });

        getPreferenceManager().findPreference(mContext.getString(R.string.pref_wiki_pro)).setOnPreferenceClickListener(preference -> {
            startActivity(new Intent(mContext, ShopActivity.class));
            return false;
        });

        customProgressDialog = new CustomProgressDialog(mContext);
        ListPreference listPreference = getPreferenceManager().findPreference(mContext.getString(R.string.pref_game_language));
        // Codes outside these eight leave the preference's icon unchanged.
        switch (loggedUser.getLanguage()) {
            case "de":
                listPreference.setIcon(R.drawable.germany_flag_small);
                break;
            case "en":
                listPreference.setIcon(R.drawable.us_flag_small);
                break;
            case "es":
                listPreference.setIcon(R.drawable.spain_flag_small);
                break;
            case "fr":
                listPreference.setIcon(R.drawable.france_flag_small);
                break;
            case "he":
                listPreference.setIcon(R.drawable.israel_flag_small);
                break;
            case "it":
                listPreference.setIcon(R.drawable.italy_flag_small);
                break;
            case "pl":
                listPreference.setIcon(R.drawable.poland_flag_small);
                break;
            case "pt":
                listPreference.setIcon(R.drawable.portugal_flag_small);
                break;
        }

        victorySwitchPreference = getPreferenceManager().findPreference(mContext.getString(R.string.pref_victory_sound));
        // Sets the starting icon from the switch's stored state, since the change listener only
        // runs on later toggles.
        if (victorySwitchPreference.isChecked()) {
            setSoundIcon(true);
        } else {
            setSoundIcon(false);
        }

        victorySwitchPreference.setOnPreferenceChangeListener((preference, newValue) -> {
            setSoundIcon((boolean) newValue);
            // Returning true lets the switch store its new value.
            return true;
        });

        SwitchPreference switchPreferenceShowName = getPreferenceManager().findPreference(mContext.getString(R.string.pref_show_name));
        switchPreferenceShowName.setOnPreferenceChangeListener((preference, newValue) -> {
            // Returning true keeps the new switch state right away, while the Firestore write runs
            // behind the progress dialog.
            customProgressDialog.show();
            setIsPublic((boolean) newValue);
            return true;
        });
        // setChecked does not go through the change listener, so this syncs the switch to the
        // stored user without a Firestore write.
        switchPreferenceShowName.setChecked(loggedUser.isPublicUser());

        listPreference.setOnPreferenceChangeListener((preference, newLanguage) -> {

            // Picking the current language skips the dialog and only dismisses the progress
            // dialog.
            if (!newLanguage.equals(loggedUser.getLanguage())) {
                DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            customProgressDialog.show();
                            FirebaseFirestore firestoreDB = FirebaseFirestore.getInstance();
                            // The language field is written first, and resetUserScore runs only
                            // after it succeeds. As a result, a language change always resets the
                            // score, and that reset's success handler is what saves the new
                            // language locally.
                            firestoreDB.collection("users").document(loggedUser.getEmail()).update("language", newLanguage)
                                    .addOnSuccessListener(aVoid -> {
                                        loggedUser.setLanguage((String) newLanguage);
                                        resetUserScore();
                                    })
                                    .addOnFailureListener(e -> customProgressDialog.dismiss());
                            break;
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage(getString(R.string.are_you_sure_you_want_to_change_the_language))
                        .setPositiveButton(getString(R.string.yes), dialogClickListener)
                        .setNegativeButton(getString(R.string.no), dialogClickListener);
                AlertDialog alert = builder.create();
                alert.setCanceledOnTouchOutside(true);
                alert.setCancelable(true);
                alert.show();
            } else {
                customProgressDialog.dismiss();
            }

            // Always returns false, so the list's own stored value is never changed here. The
            // language lives in Firestore and loggedUser instead.
            return false;
        });
        return v;
    }

    /**
     * Merges only the publicUser field into the user document, so other fields stay as they are.
     * On success it updates and saves the local user, then opens MainActivity; on failure it only
     * dismisses the dialog.
     */
    private void setIsPublic(boolean isChecked) {
        FirebaseFirestore firestoreDB = FirebaseFirestore.getInstance();
        DocumentReference userFireBaseReference = firestoreDB.collection("users").document(loggedUser.getEmail());
        Map<String, Object> data = new HashMap<>();
        data.put("publicUser", isChecked);
        userFireBaseReference.set(data, SetOptions.merge()).addOnSuccessListener(aVoid -> {
            customProgressDialog.dismiss();
            loggedUser.setPublicUser(isChecked);
            SaveSharedPreference.setLoggedUser(mContext, loggedUser);
            startActivity(new Intent(mContext, MainActivity.class));
        }).addOnFailureListener(e -> {
            customProgressDialog.dismiss();
        });
    }

    /**
     * Puts the score fields back to their starting values: level 1, and 0 for skill, exp,
     * singleRefreshCount, singleWins, timeTotal and stepsTotal. update needs the user document to
     * exist already.
     */
    private void resetUserScore() {
        FirebaseFirestore firestoreDB = FirebaseFirestore.getInstance();
        DocumentReference userFirebaseReference = firestoreDB.collection("users").document(loggedUser.getEmail());
        userFirebaseReference.update(
                "level", 1,
                "skill", 0,
                "exp", 0,
                "singleRefreshCount", 0,
                "singleWins", 0,
                "timeTotal", 0,
                "stepsTotal", 0)
                .addOnSuccessListener(aVoid -> {
                    // Mirrors the seven remote values with the types the setters take, for example
                    // skill as 0.0 and the totals as long 0, then saves before MainActivity opens.
                    loggedUser.setLevel(1);
                    loggedUser.setSkill(0.0);
                    loggedUser.setExp(0);
                    loggedUser.setSingleRefreshCount(0);
                    loggedUser.setSingleWins(0);
                    loggedUser.setTimeTotal(0L);
                    loggedUser.setStepsTotal(0L);
                    SaveSharedPreference.setLoggedUser(mContext, loggedUser);
                    customProgressDialog.dismiss();
                    startActivity(new Intent(mContext, MainActivity.class));
                })
                .addOnFailureListener(e -> customProgressDialog.dismiss());
    }

    /**
     * Shared by the initial setup and the switch's change listener, so the icon always follows the
     * checked state.
     */
    private void setSoundIcon(boolean soundOn) {
        if (soundOn) {
            victorySwitchPreference.setIcon(R.drawable.sound_on);
        } else {
            victorySwitchPreference.setIcon(R.drawable.sound_off);
        }
    }
}
