package com.dalvania.wikirace;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.dalvania.wikirace.infrastructure.SaveSharedPreference;
import com.dalvania.wikirace.infrastructure.objects.User;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.FileOutputStream;
import java.time.Duration;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The host's part in tests and the start example: the signed-in account, the network, idling the
 * main looper while background work lands, following started activities, reading a screen.
 */
public final class Host {

    private Host() {
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A Google ID token as the sign-in service hands it over: its payload names the account. */
    public static String idToken(String email, String name) {
        // The email and name go in unescaped, so they must hold no quotes or backslashes.
        String payload = "{\"email\":\"" + email + "\",\"name\":\"" + name + "\"}";
        // Segments are URL-safe Base64 with no padding or line breaks, as in a JWT. Only the
        // payload is meant to be read; the other two segments are fixed text.
        int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
        return "e30." + Base64.encodeToString(payload.getBytes(), flags) + ".sig";
    }

    /** Runs the main looper for about 600 ms, running what background work (AsyncTasks, HTTP) posts. */
    public static void idle() {
        // 40 rounds of 15 ms give background threads about 600 ms of real time to post to the main
        // looper. The last idle runs whatever they posted at the end.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                // When interrupted, idle stops early without the final idle.
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A user as an earlier session on this device leaves it: signed in, stored, in Firestore. */
    public static User signedInUser(String email, String name, String language) {
        User user = new User(app(), email, name, "old-token", 1);
        user.setLanguage(language);
        // The Firestore user document is keyed by the full email.
        FirebaseFirestore.getInstance().collection("users").document(email).set(user);
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(idToken(email, name), null));
        SaveSharedPreference.setLoggedUser(app(), user);
        // Sign-in and the Firestore write complete asynchronously. Idling lets them land before
        // the test goes on.
        idle();
        return user;
    }

    public static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network at all, rather than a disconnected one, is what offline looks like
        // here.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    public static <A extends Activity> A start(Class<A> activityClass, Intent intent) {
        return controller(activityClass, intent).get();
    }

    /** Starts the activity as start does, handing back its controller for the system's later steps (pause, recreate). */
    public static <A extends Activity> ActivityController<A> controller(Class<A> activityClass, Intent intent) {
        // The system creates the app's content providers before its activities.
        Robolectric.setupContentProvider(PicassoProvider.class);
        ActivityController<A> controller = Robolectric.buildActivity(activityClass, intent).setup();
        // setup() only reaches resume. Idling runs the work the activity posted while starting.
        idle();
        return controller;
    }

    /** Starts the activity that the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from) {
        // getNextStartedActivity removes the intent it returns, so each started activity is
        // followed at most once. Null means nothing was started.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null)
            return null;
        try {
            Class<? extends Activity> nextClass = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return start(nextClass, next);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden or gone view hides its whole subtree. Empty texts are left out.
        if (view.getVisibility() != View.VISIBLE)
            return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    public static void picture(Activity activity, String file) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out. With a width or height of 0, createBitmap
        // throws.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Taps the shown view whose text is the given one, as the user would. */
    public static void click(Activity activity, String text) {
        View view = withText(activity.getWindow().getDecorView(), text);
        if (view == null)
            throw new AssertionError("nothing shows \"" + text + "\" on " + activity.getClass().getSimpleName());
        view.performClick();
        idle();
    }

    private static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE)
            return null;
        // Matches the whole text exactly. The first match in depth-first order wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Lets time pass in small steps (animations, timers, the stand-ins' HTTP replies) until done, for at most 30 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 300 steps of 100 ms of looper time make 30 s, plus 10 ms real sleep each so
        // background threads can post. When time runs out, waitFor returns without failing, so the
        // caller's next assertion must check the result.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** The list row (a RecyclerView item) that shows the given text. */
    public static View row(Activity activity, String text) {
        View view = withText(activity.getWindow().getDecorView(), text);
        // Climbs until the view is a direct child of a RecyclerView, which is the row itself.
        while (view != null && !(view.getParent() instanceof RecyclerView))
            view = (View) view.getParent();
        if (view == null)
            throw new AssertionError("no row shows \"" + text + "\" on " + activity.getClass().getSimpleName());
        return view;
    }

    /**
     * The WebView goes to a page: a tap on a link to it (when tapped), which the app may refuse
     * (then false), and the page's load.
     */
    public static boolean visit(WebView webView, String url, boolean tapped) {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        WebResourceRequest tap = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            // hasGesture is true so the app treats this as a user's tap, not a redirect.
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
        // When the app takes over the tap, the WebView never loads the page, so no page events
        // follow.
        if (tapped && client.shouldOverrideUrlLoading(webView, tap))
            return false;
        client.onPageStarted(webView, url, null);
        client.onPageFinished(webView, url);
        idle();
        return true;
    }

    /** The value at a Realtime Database location now, as the given type (null when absent). */
    public static <T> T read(DatabaseReference ref, Class<T> type) {
        // A list holds the value because the listener cannot assign a local variable.
        List<T> value = new ArrayList<>();
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) { value.add(snapshot.getValue(type)); }
            public void onCancelled(DatabaseError error) { }
        });
        // A single idle delivers the read. If the listener never fired or the read was cancelled,
        // get(0) throws IndexOutOfBoundsException.
        shadowOf(Looper.getMainLooper()).idle();
        return value.get(0);
    }

    /** As the system does when an activity starts another: the first is paused, then the second starts. */
    public static Activity pauseAndFollow(Activity from) {
        // The pause comes first because the finish screen is only started when the game pauses.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(from);
        return follow(from);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
