package com.ixvetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvetec.activity.Login;
import com.ixvetec.build_506.R;
import com.ixvetec.standin.ForumStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * Base of the tests that drive the app's real screens against the forum stand-in. Every test begins behind the
 * Demo screen: {@link #demoSetup()} fills it with the stand-in's URL and API key, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInRun {
    protected ForumStandIn forum;

    @Before
    public void startForum() throws Exception {
        forum = new ForumStandIn("test-api-key");
        forum.start();
    }

    @After
    public void stopForum() {
        forum.stop();
    }

    /** Starts the launcher (Login), which sends a fresh install to the Demo screen; fills it; answers Login. */
    protected Login demoSetup() throws Exception {
        Activity login = start(Login.class, new Intent());
        Activity demo = next(login);
        ((EditText) demo.findViewById(R.id.username_edittext)).setText(forum.url());
        ((EditText) demo.findViewById(R.id.password_edittext)).setText(forum.apiKey);
        demo.findViewById(R.id.submit_button).performClick();
        Intent back = waitForNextStarted(demo);
        assertEquals(Login.class.getName(), back.getComponent().getClassName());
        return start(Login.class, back);
    }

    /** Demo setup, then a sign-in with the given credentials from Login; answers the screen that follows. */
    protected Activity signIn(String username, String password) throws Exception {
        Login login = demoSetup();
        ((EditText) login.findViewById(R.id.username_edittext)).setText(username);
        ((EditText) login.findViewById(R.id.password_edittext)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        return start(waitForNextStarted(login));
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup().visible();
        idle();
        return controller.get();
    }

    /** Starts the activity that an intent names, as the system would. */
    protected Activity start(Intent intent) throws ClassNotFoundException {
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** Starts the activity that the given one has started. */
    protected Activity next(Activity from) throws Exception {
        return start(waitForNextStarted(from));
    }

    protected Intent waitForNextStarted(final Activity from) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                next[0] = shadowOf(from).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** Idles the main looper in a short loop until the condition holds (requests run on background threads). */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a dialog other than a progress dialog to show; answers its message text. */
    protected String waitForDialogMessage() throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && !(d instanceof android.app.ProgressDialog);
            }
        });
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertNotNull(message);
        return message.getText().toString();
    }

    protected static String text(Activity a, int stringId, Object... args) {
        return a.getString(stringId, args);
    }
}
