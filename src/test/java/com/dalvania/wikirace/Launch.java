package com.dalvania.wikirace;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standins.StandIns;

/**
 * The start example (README): launches the app from its manifest's launcher, follows the screens
 * it opens, then prints the last one's texts and writes its picture to target/screen.png.
 * -Dlaunch.user=EMAIL starts with that user signed in, as a device that used the app before.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        StandIns.start();
        String user = System.getProperty("launch.user");
        if (user != null)
            Host.signedInUser(user, user.substring(0, user.indexOf('@')), "en");

        Context app = Host.app();
        // The launcher activity comes from the manifest, so the example starts wherever the app
        // says it starts.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = Host.start((Class<? extends Activity>) Class.forName(launch.getComponent().getClassName()), launch);
        System.out.println("started: " + screen.getClass().getName());
        // Each screen that started another is replaced by it. The loop ends at the first screen
        // that started none.
        for (Activity next = Host.follow(screen); next != null; next = Host.follow(screen)) {
            screen = next;
            System.out.println("moved on to: " + screen.getClass().getName());
        }
        System.out.println("screen texts: " + Host.texts(screen.getWindow().getDecorView()));
        // The path is relative to the working directory, and the target directory must already
        // exist.
        Host.picture(screen, "target/screen.png");
        System.out.println("picture: target/screen.png");
    }
}
