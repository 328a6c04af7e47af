/*
 * Starts a ForumStandIn with a fixed API key, launches the app's launcher activity under
 * Robolectric, prints what the first real screen shows and saves a 480x800 PNG of it. The launcher
 * class comes from the package manager's launch intent and is built through create, start, resume
 * and visible. The main looper is then idled so work posted during start-up runs. If that activity
 * started another one, only that single next activity is built the same way and becomes the screen
 * that is printed and drawn. The forum is stopped at the end.
 */
package com.ixvetec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.ixvetec.standin.ForumStandIn;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): starts the forum stand-in and prints its URL and API key, then runs the app in its
 * host. It creates the manifest's Application, starts the launcher activity from the manifest, prints the screen's
 * visible texts and saves a screenshot.
 * Not a test: surefire's default includes skip it; run it with -Dtest=LaunchApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        // The forum must be running before the app is built, because start-up work may already
        // call it.
        ForumStandIn forum = new ForumStandIn("standin-key");
        forum.start();
        System.out.println("=== forum stand-in: " + forum.url() + "  API key: " + forum.apiKey);
        Context app = RuntimeEnvironment.getApplication();
        // The manifest must declare a launcher activity; without one this intent is null and the
        // getComponent call below throws.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass makes a launcher class that is not an Activity fail here with a
        // ClassCastException rather than later; setup drives create, start and resume, and visible
        // attaches the window so the decor view can be measured and drawn.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().visible().get();
        // Runs tasks posted to the main looper, such as a splash screen's start of the next
        // activity, so getNextStartedActivity below can see them.
        shadowOf(Looper.getMainLooper()).idle();
        // Only one hop is followed: an activity started by this second activity is neither built
        // nor printed.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            System.out.println("=== " + activity.getClass().getSimpleName() + " started " + next.getComponent().getClassName());
            activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().visible().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("=== screen: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // EXACTLY specs force the decor view to the bitmap's 480x800 size, so layout and drawing
        // fill the whole screenshot.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + activity.getClass().getSimpleName() + ".png");
        // Creates target/screenshots on the first run; the PNG is named after the screen's class,
        // so a later run of the same screen overwrites it.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
        forum.stop();
    }

    /**
     * Walks the view tree depth first and prints the text of every shown TextView, Buttons and
     * EditTexts included.
     */
    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not VISIBLE, so a hidden subtree is
        // skipped as a whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // A row is printed when there is text or a hint; an empty field with hint "Search"
            // prints "EditText: [Search]", and an empty TextView without a hint prints nothing.
            if (text.length() > 0 || hint != null) {
                System.out.println(view.getClass().getSimpleName() + ": " + text + (text.length() == 0 ? "[" + hint + "]" : ""));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
