/*
 * Opens PrefsActivity for a freshly seeded user and clicks its preferences by key. It checks the
 * intents they start and the values they write to Firestore, the stored user and the default
 * preferences. It also checks the shop's purchase flow. openSettings must run first in each test
 * because it sets the prefs field that click and started use, and a second call replaces both the
 * screen and the user. started removes each intent it returns, so every click's start is read
 * right after that click.
 */
package com.dalvania.wikirace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.dalvania.wikirace.infrastructure.SaveSharedPreference;
import com.dalvania.wikirace.infrastructure.iab.IabHelper;
import com.dalvania.wikirace.infrastructure.iab.Purchase;
import com.dalvania.wikirace.infrastructure.objects.User;
import com.dalvania.wikirace.login_and_setting_activities.AboutActivity;
import com.dalvania.wikirace.login_and_setting_activities.LoginActivity;
import com.dalvania.wikirace.login_and_setting_activities.PrefsActivity;
import com.dalvania.wikirace.login_and_setting_activities.SlideIntroActivity;
import com.dalvania.wikirace.login_and_setting_activities.SplashActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The settings screen and the WikiPro shop.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Settings screen under test; each openSettings call replaces it.
     */
    private PrefsActivity prefs;

    @Before
    public void online() {
        Host.setOnline(true);
    }

    /** Signs in a player with some score and opens the settings, as the home tab's button does. */
    private User openSettings(String email) {
        // The score is saved to Firestore and to the stored user before the screen starts, so
        // reset and language changes have nonzero values to clear, such as level 5 and 300 exp
        // falling to level 1 and 0 exp, and 8 wins to 0.
        User user = Host.signedInUser(email, "Sam", "en");
        user.setLevel(5);
        user.setSkill(2.0);
        user.setExp(300);
        user.setSingleWins(8);
        FirebaseFirestore.getInstance().collection("users").document(email).set(user);
        SaveSharedPreference.setLoggedUser(Host.app(), user);
        Host.idle();
        prefs = Host.start(PrefsActivity.class, new Intent(Host.app(), PrefsActivity.class));
        return user;
    }

    private void click(int key) {
        // The preference fragment sits in the activity_prefs container; an item is found by its
        // key, a string resource, then clicked, and the work it starts is idled.
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) prefs.getSupportFragmentManager().findFragmentById(R.id.activity_prefs);
        fragment.findPreference(prefs.getString(key)).performClick();
        Host.idle();
    }

    private Intent started() {
        // getNextStartedActivity removes the intent it returns, so consecutive calls give
        // consecutive starts.
        return shadowOf(prefs).getNextStartedActivity();
    }

    private static void answerYes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
    }

    private static DocumentSnapshot stored(String email) {
        return FirebaseFirestore.getInstance().collection("users").document(email).get().getResult();
    }

    @Test
    public void itemsOpenTheirScreensAndIntents() {
        openSettings("prefs21@example.com");

        // Feedback and sharing start chooser intents, so the inner send intent is taken from
        // EXTRA_INTENT; rate and privacy policy start intents carrying a web or store address, and
        // the rest start activities by class.
        click(R.string.pref_send_feedback);
        Intent feedback = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, feedback.getAction());
        assertEquals("feedback@wikigame.example", feedback.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        click(R.string.pref_rate);
        assertEquals("market://details?id=com.dalvania.wikirace", started().getDataString());
        click(R.string.pref_privacy_policy);
        assertEquals("https://wikigame.example/privacy-policy", started().getDataString());
        click(R.string.pref_spread_the_word);
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(prefs.getString(R.string.wiki_race_learn_while_having_fun), share.getStringExtra(Intent.EXTRA_TEXT));
        click(R.string.pref_how_to_play);
        assertEquals(SlideIntroActivity.class.getName(), started().getComponent().getClassName());
        click(R.string.pref_wiki_pro);
        assertEquals(ShopActivity.class.getName(), started().getComponent().getClassName());

        click(R.string.pref_about);
        // About is followed into its activity to check that the credited libraries and their
        // authors are listed.
        Activity about = Host.follow(prefs);
        assertTrue(about instanceof AboutActivity);
        List<String> libraries = Host.texts(about.getWindow().getDecorView());
        assertTrue(libraries.toString(), libraries.contains("Butter Knife") && libraries.contains("Jake Wharton"));
    }

    @Test
    public void scoreLanguageNameAndSoundAreWritten() {
        openSettings("reset21@example.com");
        // After a yes, reset stores level 1 and 0 wins in Firestore and locally, then restarts
        // MainActivity.
        click(R.string.pref_reset_score);
        answerYes();
        assertEquals(1L, (long) stored("reset21@example.com").getLong("level"));
        assertEquals(0L, (long) stored("reset21@example.com").getLong("singleWins"));
        assertEquals(0, SaveSharedPreference.getLoggedUser(prefs).getSingleWins());
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());

        openSettings("lang21@example.com");
        click(R.string.pref_game_language);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        Host.idle();
        answerYes();
        assertEquals("de", stored("lang21@example.com").getString("language"));
        assertEquals(0L, (long) stored("lang21@example.com").getLong("exp"));
        User user = SaveSharedPreference.getLoggedUser(prefs);
        assertEquals("de", user.getLanguage());
        assertEquals(1, user.getLevel());
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());

        // One click on show name leaves publicUser false both in Firestore and in the stored user,
        // then restarts the main screen.
        click(R.string.pref_show_name);
        assertEquals(false, stored("lang21@example.com").get("publicUser"));
        assertFalse(SaveSharedPreference.getLoggedUser(prefs).isPublicUser());
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());

        click(R.string.pref_victory_sound);
        // The sound setting is read with true as default, so the check passes only if the click
        // stored false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(prefs).getBoolean(prefs.getString(R.string.pref_victory_sound), true));
    }

    @Test
    public void signOutClearsUserAndGoesToLogin() {
        openSettings("out21@example.com");
        // Sign out clears both the stored user and the Firebase Auth user, then opens the login
        // screen.
        click(R.string.pref_sign_out);
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        assertNull(SaveSharedPreference.getLoggedUser(prefs));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        // Back on the settings with no user stored, About still lists the libraries.
        click(R.string.pref_about);
        Activity about = Host.follow(prefs);
        assertTrue(Host.texts(about.getWindow().getDecorView()).contains("Butter Knife"));
    }

    @Test
    public void wikiProIsBoughtOnlyOnceBillingHasThePurchase() {
        openSettings("shop22@example.com");
        click(R.string.pref_wiki_pro);
        Activity shop = Host.follow(prefs);
        shop.findViewById(R.id.buyWikiPro_Btn).performClick();
        Host.idle();
        assertEquals("IabPurchaseFailed: Billing service unavailable on device.", ShadowToast.getTextOfLatestToast());
        assertFalse(SaveSharedPreference.getLoggedUser(shop).isPro());
        assertNull(shadowOf(shop).getNextStartedActivity());

        IabHelper.recordPurchase(new Purchase("wikirace.wikipro", "shop22@example.com"));
        shop.findViewById(R.id.buyWikiPro_Btn).performClick();
        Host.idle();
        assertEquals(shop.getString(R.string.you_are_already_a_wiki_pro), ShadowToast.getTextOfLatestToast());
        Activity splash = Host.start(SplashActivity.class, new Intent(Host.app(), SplashActivity.class));
        assertTrue(Host.follow(splash) instanceof MainActivity);
        assertTrue(SaveSharedPreference.getLoggedUser(shop).isPro());
    }
}
