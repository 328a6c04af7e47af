package com.ixvetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixvetec.activity.ForumsMainList;
import com.ixvetec.activity.Login;
import com.ixvetec.build_506.R;
import com.ixvetec.standin.ForumStandIn;
import com.ixvetec.standin.ForumsApi;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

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

    /**
     * Lets the app's requests and image downloads still running answer within the test. At a test's end Robolectric
     * drops what waits in the main looper's queue: ImageCache, one for the whole run, kept counting a download whose
     * answer was dropped as running, and started none once five were; an answer posted later came in the next test.
     */
    @After
    public void stopForum() throws Exception {
        do {
            idle();
            FutureTask<Void> ranBefore = new FutureTask<Void>(() -> null);
            AsyncTask.SERIAL_EXECUTOR.execute(ranBefore); // the app's tasks run one by one on it
            ranBefore.get(1, TimeUnit.MINUTES);
        } while (!shadowOf(Looper.getMainLooper()).isIdle());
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

    /** Opens the main menu of a screen and picks the entry with the given title; answers the screen it starts. */
    protected Activity openFromMenu(Activity from, int titleId) throws Exception {
        from.onPrepareOptionsMenu(null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Adapter adapter = dialog.getListView().getAdapter();
        String title = from.getString(titleId);
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, new FrameLayout(from));
            if (title.equals(((TextView) row).getText().toString())) {
                shadowOf(dialog).clickOnItem(i);
                return next(from);
            }
        }
        throw new AssertionError("no menu entry " + title);
    }

    /** Signs in and opens Forums from the main menu; answers the forum index once it lists something. */
    protected ForumsMainList openForumIndex(String user, String pass) throws Exception {
        final ForumsMainList index = (ForumsMainList) openFromMenu(signIn(user, pass), R.string.main_menu_forums);
        waitFor(() -> index.getListView().getAdapter().getCount() > 0);
        return index;
    }

    /** The stand-in's forum with that title. */
    protected ForumsApi.Forum forum(String title) {
        for (ForumsApi.Forum f : forum.forums.forums) {
            if (f.title.equals(title)) {
                return f;
            }
        }
        throw new AssertionError(title);
    }

    /** The activity a tab's activity started (a tab's child starts through its parent). */
    protected Intent nextStartedByTab(final Activity child) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> {
            next[0] = shadowOf(child).getNextStartedActivity();
            if (next[0] == null && child.getParent() != null) {
                next[0] = shadowOf(child.getParent()).getNextStartedActivity();
            }
            return next[0] != null;
        });
        return next[0];
    }

    /** The view and all the views inside it. */
    protected static List<View> all(View view) {
        List<View> views = new ArrayList<View>();
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views.addAll(all(((ViewGroup) view).getChildAt(i)));
            }
        }
        return views;
    }

    /** The texts of the TextViews inside a view, each followed by a space. */
    protected static String textsOf(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(textsOf(((ViewGroup) view).getChildAt(i))).append(' ');
            }
        }
        return texts.toString();
    }

    /** The gallery: one picture, whose file path is in the DATA column, for any uri. */
    public static class PictureProvider extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.ImageColumns.DATA});
            cursor.addRow(new Object[] {path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
