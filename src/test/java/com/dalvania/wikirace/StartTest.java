/*
 * Drives the app's start-up under Robolectric: most tests launch SplashActivity, pass it to
 * Host.follow to get the screen that comes next, and check which activity that is and what was
 * written to Firestore and SaveSharedPreference. The helpers read a Firestore document
 * synchronously, fake Google's sign-in answer so LoginActivity can be driven without a real
 * account, and search the intro's view tree for its pager. Two tests step the main looper by hand
 * so they can change the server at one exact point of the splash screen's work. restoreServer runs
 * after every test because several tests delete or raise the version document or go offline.
 */
package com.dalvania.wikirace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dalvania.wikirace.infrastructure.SaveSharedPreference;
import com.dalvania.wikirace.infrastructure.objects.User;
import com.dalvania.wikirace.login_and_setting_activities.ChooseLanguageActivity;
import com.dalvania.wikirace.login_and_setting_activities.LoginActivity;
import com.dalvania.wikirace.login_and_setting_activities.MaintenanceActivity;
import com.dalvania.wikirace.login_and_setting_activities.SlideIntroActivity;
import com.dalvania.wikirace.login_and_setting_activities.SplashActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Start, sign-in, new user, intro, connection error and maintenance.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static DocumentReference doc(String collection, String id) {
        return FirebaseFirestore.getInstance().collection(collection).document(id);
    }

    /**
     * Waits on a read by collecting the snapshot from the success listener and then idling Host;
     * if the listener has not run by then, result.get(0) throws IndexOutOfBoundsException, so a
     * failed read fails the test instead of yielding null.
     */
    private static DocumentSnapshot read(DocumentReference document) {
        List<DocumentSnapshot> result = new ArrayList<>();
        document.get().addOnSuccessListener(result::add);
        Host.idle();
        return result.get(0);
    }

    /**
     * Null deletes the whole version document, which is how failedVersionReadShowsConnectionError
     * makes the read fail. A number uses update, which Firestore applies only to an existing
     * document, so this relies on the document being present.
     */
    private static void setMinVersionCode(Long minVersionCode) {
        if (minVersionCode == null)
            doc("app_info", "version").delete();
        else
            doc("app_info", "version").update("minVersionCode", minVersionCode);
    }

    @After
    public void restoreServer() {
        // Uses set rather than update because the test may have deleted the document; going back
        // online keeps the next test from starting offline.
        doc("app_info", "version").set(Collections.singletonMap("minVersionCode", 1L));
        Host.setOnline(true);
    }

    private static Activity launch(Intent intent) {
        return Host.start(SplashActivity.class, intent);
    }

    /**
     * Builds the data Intent that answers the sign-in request with a successful Google account for
     * email and name, with its tokenId taken from Host.idToken for the same pair.
     */
    private static Intent signInResult(String email, String name) throws Exception {
        Intent data = new Intent();
        data.putExtra("googleSignInAccount", GoogleSignInAccount.zaa("{\"id\":\"1\",\"tokenId\":\"" + Host.idToken(email, name)
                + "\",\"email\":\"" + email + "\",\"displayName\":\"" + name + "\",\"expirationTime\":9999999999,"
                + "\"obfuscatedIdentifier\":\"x\",\"grantedScopes\":[]}"));
        data.putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        return data;
    }

    /** The launcher up to the sign-in screen, then Google's answer for the given account. */
    private static Activity signIn(String email, String name) throws Exception {
        Activity login = Host.follow(launch(new Intent()));
        assertEquals(LoginActivity.class, login.getClass());
        // Clicking Sign in is expected to start Google's sign-in for a result; the test takes that
        // Intent and feeds back RESULT_OK with the fake account instead of running the real flow.
        Host.click(login, "Sign in");
        Intent signInIntent = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).receiveResult(signInIntent, Activity.RESULT_OK, signInResult(email, name));
        // Idling lets the login screen finish handling the account, so the caller's Host.follow
        // sees where it went: MainActivity when users/email exists, ChooseLanguageActivity when it
        // does not, as the next two tests expect.
        Host.idle();
        return login;
    }

    @Test
    public void signedInUserStartsOnTheTabAskedForWithRefreshedToken() {
        String email = "start.ada@example.com";
        Host.signedInUser(email, "Ada", "en");
        // Asks for the social tab and, inside it, the races tab; only the inner
        // multiplayer_navigation selection is checked below.
        Intent intent = new Intent().putExtra("tabSelectCode", R.id.navigation_social)
                .putExtra("multiplayerTabCode", R.id.navigation_races);

        Activity main = Host.follow(launch(intent));

        assertEquals(MainActivity.class, main.getClass());
        // The token is read after start-up, so both the user document and the saved login must
        // hold the instance's current push token.
        String newToken = FirebaseInstanceId.getInstance().getToken();
        assertEquals(newToken, read(doc("users", email)).getString("token"));
        assertEquals(newToken, SaveSharedPreference.getLoggedUser(main).getToken());
        BottomNavigationView socialTabs = main.findViewById(R.id.multiplayer_navigation);
        assertEquals(R.id.navigation_races, socialTabs.getSelectedItemId());
    }

    @Test
    public void existingAccountSignsInToTheMainScreen() throws Exception {
        String email = "start.bea@example.com";
        // The stored level 4 differs from the level 1 that a new account gets in the next test, so
        // the check proves that the saved login came from this document.
        doc("users", email).set(new User(Host.app(), email, "Bea", "t", 4));

        Activity login = signIn(email, "Bea");

        assertEquals(MainActivity.class, Host.follow(login).getClass());
        User stored = SaveSharedPreference.getLoggedUser(login);
        assertEquals(4, stored.getLevel());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), read(doc("users", email)).getString("token"));
    }

    @Test
    public void newAccountPicksALanguageAndIsCreated() throws Exception {
        String email = "start.cem@example.com";
        Activity login = signIn(email, "Cem");
        Activity chooseLanguage = Host.follow(login);
        assertEquals(ChooseLanguageActivity.class, chooseLanguage.getClass());

        ListView languages = chooseLanguage.findViewById(R.id.languages_ListView);
        // The third row (position 2) is expected to be German, and the click alone must create the
        // user document with level 1 and language de.
        shadowOf(languages).performItemClick(2);
        Host.idle();

        DocumentSnapshot user = read(doc("users", email));
        assertEquals(Long.valueOf(1), user.getLong("level"));
        assertEquals("de", user.getString("language"));
        assertEquals("Cem", SaveSharedPreference.getLoggedUser(chooseLanguage).getName());
        assertEquals(SlideIntroActivity.class, Host.follow(chooseLanguage).getClass());
    }

    @Test
    public void introPagesThroughNineSlidesToMain() {
        Activity intro = Host.start(SlideIntroActivity.class, new Intent());
        ViewPager slides = findPager(intro.getWindow().getDecorView());
        assertEquals(9, slides.getAdapter().getCount());
        // Starting on item 0, eight Next clicks (slide 1 through 8) reach item 8, the last of
        // nine, where Done replaces Next.
        for (int slide = 1; slide < 9; slide++)
            Host.click(intro, "Next");
        assertEquals(8, slides.getCurrentItem());

        Host.click(intro, intro.getString(R.string.done));
        assertEquals(MainActivity.class, Host.follow(intro).getClass());

        // A fresh intro checks that Skip from the first slide also leads to MainActivity.
        Activity skipped = Host.start(SlideIntroActivity.class, new Intent());
        Host.click(skipped, skipped.getString(R.string.skip));
        assertEquals(MainActivity.class, Host.follow(skipped).getClass());
    }

    /**
     * Does a depth-first search of the view tree and returns the first ViewPager in child order,
     * or null when there is none; searching by type avoids relying on the pager's id.
     */
    private static ViewPager findPager(View view) {
        if (view instanceof ViewPager)
            return (ViewPager) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager pager = findPager(((ViewGroup) view).getChildAt(i));
                if (pager != null)
                    return pager;
            }
        return null;
    }

    @Test
    public void offlineStartWaitsOnConnectionErrorUntilTheNetworkIsBack() {
        Host.setOnline(false);
        Activity connectionError = Host.follow(launch(new Intent()));
        assertEquals(ConnectionErrorActivity.class, connectionError.getClass());

        Host.click(connectionError, connectionError.getString(R.string.try_again));
        // While offline, the try_again button must start nothing, so the screen stays put.
        assertNull(shadowOf(connectionError).getNextStartedActivity());

        Host.setOnline(true);
        Host.click(connectionError, connectionError.getString(R.string.try_again));
        // Once online, the same button goes back to SplashActivity to run start-up again.
        assertEquals(SplashActivity.class, Host.follow(connectionError).getClass());
    }

    @Test
    public void versionBelowTheRequiredOneGoesToMaintenance() {
        // A minimum of 2 is meant to be above the app's own version code, so start-up must stop at
        // maintenance.
        setMinVersionCode(2L);
        assertEquals(MaintenanceActivity.class, Host.follow(launch(new Intent())).getClass());
    }

    @Test
    public void failedVersionReadShowsConnectionError() {
        setMinVersionCode(null);
        assertEquals(ConnectionErrorActivity.class, Host.follow(launch(new Intent())).getClass());
        // The failed read must also show the connection_error string as a toast.
        assertEquals(Host.app().getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void userDeletedWhileStartingGoesBackToLogin() {
        String email = "start.dan@example.com";
        Host.signedInUser(email, "Dan", "en");
        // Built directly instead of through launch so the main looper can be stepped one task at a
        // time.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().start().resume().get();
        TextView status = splash.findViewById(R.id.signing_in_textView);
        // The user's document is read once the status says so; it is deleted right after.
        while (!status.getText().toString().equals(splash.getString(R.string.validating_user)))
            shadowOf(Looper.getMainLooper()).runOneTask();
        doc("users", email).delete();
        Host.idle();

        // Only the started Intent is available here, so the target is compared by class name.
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void networkLostBeforeTheFirstPushTokenShowsConnectionError() {
        Host.signedInUser("start.eve@example.com", "Eve", "en");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().start().resume().get();
        TextView status = splash.findViewById(R.id.signing_in_textView);
        while (!status.getText().toString().equals(splash.getString(R.string.validating_user)))
            shadowOf(Looper.getMainLooper()).runOneTask();
        // Stops at the same point as the previous test, but the user document stays and the
        // network goes down instead, which must lead to ConnectionErrorActivity.
        Host.setOnline(false);
        Host.idle();

        assertEquals(ConnectionErrorActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
