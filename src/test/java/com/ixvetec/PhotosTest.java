/*
 * Tests the Photos screens end to end against the forum's album model: album list paging, new
 * albums, the thumbnail grid, uploads, the slideshow, full-screen view, reports and comments. Most
 * tests sign in as the member, open Photos from the main menu and walk through the screens with
 * the next and start helpers. A test may add or change albums in forum.albums before the screens
 * load, and assertions read that model afterwards. Picked pictures come from PNG files written to
 * a temporary folder and served through test ContentProviders. Native graphics mode makes bitmaps
 * decode and draw real pixels, so sizes and colours can be checked.
 */
package com.ixvetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvetec.activity.AlbumActivity;
import com.ixvetec.activity.AlbumListActivity;
import com.ixvetec.activity.AlbumPictureCommentList;
import com.ixvetec.activity.AlbumSlideShowActivity;
import com.ixvetec.activity.AlbumUploadPictureActivity;
import com.ixvetec.activity.CommentPublishFormActivity;
import com.ixvetec.activity.FullScreenPictureActivity;
import com.ixvetec.activity.NewAlbumFormActivity;
import com.ixvetec.build_506.R;
import com.ixvetec.standin.AlbumsApi;
import com.ixvetec.view.ZoomableImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Photos: albums, pictures and their comments, from the Photos entry of the main menu. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotosTest extends StandInRun {
    /**
     * Each test gets a fresh folder for the picture files it writes.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void listsTheMembersAlbumsWithPaging() throws Exception {
        AlbumsApi.Album holidays = forum.albums.album(1);
        // Album NN is created 12-NN hours before Holidays: Album 11 one hour before, Album 01
        // eleven hours before. Newest first therefore reads Holidays, Album 11 down to Album 01.
        for (int i = 1; i <= 11; i++) {
            forum.albums.addAlbum(forum.user(2), String.format("Album %02d", i), "", "public", holidays.created - 3600 * (12 - i));
        }
        Activity albums = photos();
        // page 1 (ten albums, newest first), then page 2, which the list loads ahead
        waitFor(() -> albumRows(albums).size() == 12);
        List<String> rows = albumRows(albums);
        assertEquals("Holidays (2)", rows.get(0));
        assertEquals("Album 11 (0)", rows.get(1));
        assertEquals("Album 01 (0)", rows.get(11));
        Gallery pages = (Gallery) albums.findViewById(R.id.pages_view);
        assertEquals(View.VISIBLE, pages.getVisibility());
        assertEquals(2, pages.getAdapter().getCount());
        // Rows 0 to 9 hold page 1's ten albums, so index 10 is the separator that opens page 2.
        assertEquals("Page 2", listTexts(albums).get(10));
        assertEquals(View.VISIBLE, albums.findViewById(R.id.topbar_button).getVisibility());
    }

    @Test
    public void createsAnAlbumWithItsTitleDescriptionAndType() throws Exception {
        Activity albums = photos();
        albums.findViewById(R.id.topbar_button).performClick();
        Activity form = next(albums);
        assertEquals(NewAlbumFormActivity.class, form.getClass());
        ((EditText) form.findViewById(R.id.new_album_title)).setText("Garden");
        ((EditText) form.findViewById(R.id.new_album_description)).setText("Flowers and trees");
        ((Spinner) form.findViewById(R.id.new_album_type)).setSelection(1);
        form.findViewById(R.id.submit_button).performClick();

        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(form.getString(R.string.new_album_created), ShadowToast.getTextOfLatestToast());
        // The new album is the last one in the model's list.
        AlbumsApi.Album garden = forum.albums.albums.get(forum.albums.albums.size() - 1);
        assertEquals("Garden", garden.title);
        assertEquals("Flowers and trees", garden.description);
        assertEquals("private", garden.type);
        assertEquals("member", garden.owner.username);
        // The form finishes only after a delay; 2600 ms of looper time lets that delayed finish
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        assertTrue(form.isFinishing());
    }

    @Test
    public void opensAnAlbumsGridOfThumbnails() throws Exception {
        AlbumActivity album = openHolidays();
        GridView grid = (GridView) album.findViewById(R.id.grid_view);
        // Holidays holds two pictures, one 80x60 and one 60x80.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(View.GONE, album.findViewById(R.id.no_data_view).getVisibility());
        // the thumbnails the forum made of the 80x60 and 60x80 pictures
        Bitmap first = shownBitmap(grid, 0);
        // 80x60 becomes 64x48 and 60x80 becomes 48x64: the long side ends up at 64 with the aspect
        // ratio kept.
        assertEquals(64, first.getWidth());
        assertEquals(48, first.getHeight());
        assertEquals(48, shownBitmap(grid, 1).getWidth());
    }

    @Test
    public void addsAPictureFromAFileWithACaption() throws Exception {
        AlbumActivity album = openHolidays();
        Intent uploadIntent = pickPicture(album, "garden.png", 120, 90);
        Activity upload = start(uploadIntent);
        assertEquals(AlbumUploadPictureActivity.class, upload.getClass());
        ((EditText) upload.findViewById(R.id.upload_caption)).setText("Red roses");
        sendPicture(upload);

        AlbumsApi.Album holidays = forum.albums.album(1);
        assertEquals(3, holidays.pictures.size());
        AlbumsApi.Picture roses = holidays.pictures.get(2);
        assertEquals("Red roses", roses.caption);
        // 120x90 is within the forum's limits, so the stored full image keeps its size.
        Bitmap stored = android.graphics.BitmapFactory.decodeByteArray(roses.image.full.data, 0, roses.image.full.data.length);
        assertEquals(120, stored.getWidth());
        assertEquals(90, stored.getHeight());

        // Returns the upload screen's result to the album so it reloads its grid and shows the
        // third picture.
        shadowOf(album).receiveResult(uploadIntent, Activity.RESULT_OK, uploadIntent);
        GridView grid = (GridView) album.findViewById(R.id.grid_view);
        waitFor(() -> grid.getAdapter().getCount() == 3);
    }

    @Test
    public void aCameraSizedPictureIsScaledToTheForumsLimits() throws Exception {
        sendPicture(start(pickPicture(openHolidays(), "street.png", 2400, 1800)));
        // the forum takes pictures up to 1920x1200: the picture is sent at half its size
        AlbumsApi.Album holidays = forum.albums.album(1);
        assertEquals(3, holidays.pictures.size());
        byte[] sent = holidays.pictures.get(2).image.full.data;
        Bitmap stored = android.graphics.BitmapFactory.decodeByteArray(sent, 0, sent.length);
        // Halving gives 1200x900, which fits both 1920 across and 1200 down.
        assertEquals(1200, stored.getWidth());
        assertEquals(900, stored.getHeight());
    }

    @Test
    public void rules_aPickedPictureWithoutAFilePathIsNotUploaded() throws Exception {
        AlbumActivity album = openHolidays();
        album.findViewById(R.id.topbar_button).performClick();
        // The add button starts a picker for result; its intent is answered below with a content
        // URI.
        Intent pick = shadowOf(album).getNextStartedActivityForResult().intent;
        // a picture from a documents provider: its row has a name but no file path (DATA) column
        Robolectric.buildContentProvider(NamedPictureProvider.class).create("com.ixvetec.test.named");
        shadowOf(album).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.ixvetec.test.named/document/7")));

        assertEquals("Unable to get picture data.", ShadowToast.getTextOfLatestToast());
        // The refusal shows a toast and keeps the album screen open.
        assertFalse(album.isFinishing());
    }

    /** A documents provider's picture: a display name and no DATA column. */
    public static class NamedPictureProvider extends PictureProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor has only the display name column, so no file path can be read from it.
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[] {"street.jpg"});
            return cursor;
        }
    }

    @Test
    public void slideshowAndTheFullScreenPicture() throws Exception {
        // Position 0 is "The sea" at 80x60; next moves to "The hills" at 60x80.
        AlbumSlideShowActivity show = slideshow(0);
        TextView caption = (TextView) show.findViewById(R.id.caption);
        assertEquals("The sea", caption.getText().toString());
        ImageView picture = (ImageView) show.findViewById(R.id.picture);
        waitFor(() -> bitmapOf(picture) != null && bitmapOf(picture).getWidth() == 80);
        assertEquals(60, bitmapOf(picture).getHeight());

        show.findViewById(R.id.next).performClick();
        waitFor(() -> caption.getText().toString().equals("The hills"));
        waitFor(() -> bitmapOf(picture) != null && bitmapOf(picture).getWidth() == 60);

        // a single tap opens the picture full screen
        long t = SystemClock.uptimeMillis();
        // Down and up 50 ms apart at the same point make a single tap.
        show.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        show.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        // Advancing the clock 500 ms lets work the tap posted with a delay run and start the
        // full-screen activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent full = shadowOf(show).getNextStartedActivity();
        assertNotNull(full);
        Activity fullScreen = start(full);
        assertEquals(FullScreenPictureActivity.class, fullScreen.getClass());
        ZoomableImageView zoomable = (ZoomableImageView) fullScreen.findViewById(R.id.picture);
        // the full picture (green hills) is drawn over the whole view
        waitFor(() -> Color.green(drawnCenter(zoomable)) > Color.red(drawnCenter(zoomable)));
    }

    @Test
    public void reportsAPicture() throws Exception {
        AlbumSlideShowActivity show = slideshow(1);
        show.findViewById(R.id.report).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Button ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // OK stays disabled until a reason is typed.
        assertFalse(ok.isEnabled());
        EditText reason = findEditText((ViewGroup) dialog.getWindow().getDecorView());
        reason.setText("Not my picture");
        assertTrue(ok.isEnabled());
        ok.performClick();

        assertEquals(show.getString(R.string.post_report_success_dialog), waitForDialogMessage());
        // The slideshow's intent carries the picture id used to find the reported picture in album
        // 1.
        AlbumsApi.Picture hills = forum.albums.picture(1, show.getIntent().getIntExtra(AlbumSlideShowActivity.INTENT_EXTRA_PICTURE_ID, 0));
        assertEquals(1, hills.reports.size());
        assertEquals("Not my picture", hills.reports.get(0).reason);
        assertEquals("member", hills.reports.get(0).user.username);
    }

    @Test
    public void readsAPicturesCommentsAndWritesOne() throws Exception {
        AlbumSlideShowActivity show = slideshow(1);
        show.findViewById(R.id.comments).performClick();
        // Kept as a controller so the list can later be paused and resumed like a screen the user
        // comes back to.
        ActivityController<AlbumPictureCommentList> controller = Robolectric.buildActivity(
                AlbumPictureCommentList.class, waitForNextStarted(show)).setup();
        AlbumPictureCommentList comments = controller.get();
        waitFor(() -> commentRows(comments).contains("admin: Lovely green."));
        // the main menu marks Photos as the current entry
        List<String> marked = new ArrayList<String>();
        for (TextView entry : CoreTest.menuRows(comments)) {
            // The current menu entry is the one drawn in red; the test requires Photos to be the
            // only one.
            if (entry.getCurrentTextColor() == comments.getResources().getColor(R.color.red)) {
                marked.add(entry.getText().toString());
            }
        }
        assertEquals(Arrays.asList(text(comments, R.string.main_menu_photos)), marked);
        assertEquals(View.VISIBLE, comments.findViewById(R.id.topbar_button).getVisibility());

        comments.findViewById(R.id.topbar_button).performClick();
        Activity form = next(comments);
        assertEquals(CommentPublishFormActivity.class, form.getClass());
        ((EditText) form.findViewById(R.id.publish_body)).setText("Where is this?");
        form.findViewById(R.id.publish_button_submit).performClick();
        waitFor(form::isFinishing);

        AlbumsApi.Picture hills = forum.albums.album(1).pictures.get(1);
        assertEquals(2, hills.comments.size());
        assertEquals("Where is this?", hills.comments.get(1).message);
        assertEquals("member", hills.comments.get(1).user.username);
        // Pausing and resuming the list makes it reload, after which the new comment shows.
        controller.pause().resume();
        waitFor(() -> commentRows(comments).contains("member: Where is this?"));
    }

    @Test
    public void rules_aNewAlbumWithoutATitleIsNotSent() throws Exception {
        Activity albums = photos();
        albums.findViewById(R.id.topbar_button).performClick();
        Activity form = next(albums);
        ((EditText) form.findViewById(R.id.new_album_description)).setText("No title");
        form.findViewById(R.id.submit_button).performClick();
        // Runs posted work so a request or dialog would already show before the checks below.
        idle();
        // The model still holds only Holidays, so nothing was sent.
        assertEquals(1, forum.albums.albums.size());
        assertTrue(form.findViewById(R.id.submit_button).isEnabled());
        android.app.Dialog latest = ShadowDialog.getLatestDialog();
        // The failure message includes the texts of any dialog that did show.
        assertFalse("no dialog " + (latest == null ? "" : texts(latest.getWindow().getDecorView())), latest != null && latest.isShowing());
    }

    @Test
    public void rules_anotherMembersPhotosTabShowsOnlyWhatTheyMaySee() throws Exception {
        // A private album of user 2, which admin must not see in that user's tab.
        AlbumsApi.Album secret = forum.albums.addAlbum(forum.user(2), "Secret", "", "private", 1000);
        signIn("admin", "adminpass");
        // The embedded action opens the list as a tab for user 2, without its own title bar or add
        // button.
        Activity tab = start(AlbumListActivity.class, new Intent(AlbumListActivity.INTENT_ACTION_EMBEDDED)
                .putExtra(AlbumListActivity.INTENT_EXTRA_USERID, 2));
        waitFor(() -> !albumRows(tab).isEmpty());
        assertEquals("[Holidays (2)]", albumRows(tab).toString());
        assertEquals(View.GONE, tab.findViewById(R.id.topbar_button).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.title_bar).getVisibility());

        // nor can the album be opened by its id
        Activity album = start(AlbumActivity.class, new Intent().putExtra(AlbumActivity.INTENT_EXTRA_ALBUM_ID, secret.id));
        // Opening the private album directly by its id ends in the invalid id error.
        assertEquals(album.getString(R.string.invalidid_error_message), waitForDialogMessage());
    }

    @Test
    public void rules_aReportWhileTheForumsMailIsOffIsNotSent() throws Exception {
        // With report mail turned off on the forum, the report is refused with a dialog and
        // nothing is stored.
        forum.albums.reportEmailEnabled = false;
        AlbumSlideShowActivity show = slideshow(0);
        show.findViewById(R.id.report).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findEditText((ViewGroup) dialog.getWindow().getDecorView()).setText("Spam");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(show.getString(R.string.report_email_disabled_dialog_message), waitForDialogMessage());
        assertEquals(0, forum.albums.album(1).pictures.get(0).reports.size());
    }

    @Test
    public void rules_aTooShortCommentIsNotSent() throws Exception {
        AlbumSlideShowActivity show = slideshow(0);
        show.findViewById(R.id.comments).performClick();
        Activity comments = next(show);
        waitFor(() -> comments.findViewById(R.id.topbar_button).getVisibility() == View.VISIBLE);
        comments.findViewById(R.id.topbar_button).performClick();
        Activity form = next(comments);
        ((EditText) form.findViewById(R.id.publish_body)).setText(" ok ");
        form.findViewById(R.id.publish_button_submit).performClick();
        assertEquals(form.getString(R.string.comment_too_short), waitForDialogMessage());
        assertEquals(0, forum.albums.album(1).pictures.get(0).comments.size());
    }

    // ------------------------------------------------------------------------------------------ helpers

    /** Signs the member in and opens Photos from the main menu; answers the album list once it has loaded. */
    private Activity photos() throws Exception {
        // The album list has loaded once at least one album row shows.
        Activity albums = openFromMenu(signIn("member", "memberpass"), R.string.main_menu_photos);
        assertEquals(AlbumListActivity.class, albums.getClass());
        waitFor(() -> !albumRows(albums).isEmpty());
        return albums;
    }

    /** Photos, then a tap on the Holidays album; answers the album screen once its grid has loaded. */
    private AlbumActivity openHolidays() throws Exception {
        Activity albums = photos();
        ListView list = ((ListActivity) albums).getListView();
        // Every row is checked and the Holidays row is tapped; the loop does not stop at the first
        // match.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView title = (TextView) row.findViewById(R.id.album_title_text);
            if (title != null && title.getText().toString().equals("Holidays")) {
                row.performClick();
            }
        }
        AlbumActivity album = (AlbumActivity) next(albums);
        GridView grid = (GridView) album.findViewById(R.id.grid_view);
        waitFor(() -> grid.getAdapter().getCount() > 0);
        return album;
    }

    /** Taps the album's add button and picks a new picture file of that size in the gallery; answers the intent of the upload screen it starts. */
    private Intent pickPicture(AlbumActivity album, String name, int width, int height) throws Exception {
        // The file must exist at a real path, because PictureProvider hands out that path for the
        // picked URI.
        File file = folder.newFile(name);
        // A PNG of the given size, drawn in red and yellow, so it can be told apart from the green
        // hills picture.
        Files.write(file.toPath(), AlbumsApi.png(width, height, java.awt.Color.RED, java.awt.Color.YELLOW));
        album.findViewById(R.id.topbar_button).performClick();
        Intent pick = shadowOf(album).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The static path must be set before the result arrives, since the provider reads it when
        // the album queries the URI.
        PictureProvider.path = file.getPath();
        Robolectric.buildContentProvider(PictureProvider.class).create("com.ixvetec.test.picked");
        // Receiving the pick makes the album start the upload screen for result; that intent is
        // returned.
        shadowOf(album).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.ixvetec.test.picked/images/1")));
        return shadowOf(album).getNextStartedActivityForResult().intent;
    }

    /** Taps Upload once the upload screen shows the picture; waits until the screen closes with the picture sent. */
    private void sendPicture(Activity upload) throws Exception {
        // Upload is pressed only once the preview shows, so the picture has been loaded.
        waitFor(() -> ((ImageView) upload.findViewById(R.id.album_upload_image_view)).getDrawable() != null);
        button(upload, R.string.album_upload).performClick();
        waitFor(upload::isFinishing);
        // The upload screen must finish with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());
    }

    /** Opens the Holidays album and taps the thumbnail at the given position; answers the slideshow once loaded. */
    private AlbumSlideShowActivity slideshow(int position) throws Exception {
        AlbumActivity album = openHolidays();
        GridView grid = (GridView) album.findViewById(R.id.grid_view);
        // The grid cell's own click listener opens the slideshow at that picture.
        grid.getAdapter().getView(position, null, grid).performClick();
        AlbumSlideShowActivity show = (AlbumSlideShowActivity) next(album);
        waitFor(() -> show.findViewById(R.id.caption).getVisibility() == View.VISIBLE);
        return show;
    }

    /** The rows the album list shows: "title (count)". */
    private static List<String> albumRows(Activity albums) {
        ListView list = ((ListActivity) albums).getListView();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView title = (TextView) row.findViewById(R.id.album_title_text);
            // Rows without an album title, such as page separators, are left out.
            if (title != null) {
                rows.add(title.getText() + " " + ((TextView) row.findViewById(R.id.picturecount_text)).getText());
            }
        }
        return rows;
    }

    /** The texts of every row of a list (separators too). */
    private static List<String> listTexts(Activity a) {
        ListView list = ((ListActivity) a).getListView();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    /** The rows a comment list shows: "username: text". */
    private static List<String> commentRows(Activity comments) {
        ListView list = ((ListActivity) comments).getListView();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView username = (TextView) row.findViewById(R.id.username_text);
            if (username != null) {
                // The comment text is trimmed so padding in the row does not affect the match.
                rows.add(username.getText() + ": " + texts(row.findViewById(R.id.comment_text)).trim());
            }
        }
        return rows;
    }

    /** The bitmap shown by the grid's cell at a position, once downloaded. */
    private Bitmap shownBitmap(GridView grid, int position) throws Exception {
        ImageView cell = (ImageView) grid.getAdapter().getView(position, null, grid);
        // Waits for a bitmap more than one pixel wide before the cell counts as showing its
        // thumbnail.
        waitFor(() -> bitmapOf(cell) != null && bitmapOf(cell).getWidth() > 1);
        return bitmapOf(cell);
    }

    private static Bitmap bitmapOf(ImageView view) {
        // Null for a missing drawable or one that is not a BitmapDrawable.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    /** The colour drawn at the centre of a view laid out at 200x200. */
    private static int drawnCenter(View view) {
        // An exact 200x200 layout puts pixel (100, 100) at the view's centre.
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 200);
        Bitmap drawn = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        return drawn.getPixel(100, 100);
    }

    private static Button button(Activity activity, int textId) {
        // The first Button in the walk whose text equals the resolved string wins.
        for (View v : all(activity.getWindow().getDecorView())) {
            if (v instanceof Button && ((Button) v).getText().toString().equals(activity.getString(textId))) {
                return (Button) v;
            }
        }
        throw new AssertionError("no button " + activity.getString(textId));
    }

    private static EditText findEditText(ViewGroup root) {
        for (View v : all(root)) {
            if (v instanceof EditText) {
                return (EditText) v;
            }
        }
        throw new AssertionError("no text field");
    }

    /** The texts a view shows, joined. */
    private static String texts(View view) {
        StringBuilder text = new StringBuilder();
        for (View v : all(view)) {
            // Each TextView's own visibility is checked, not its ancestors', and the texts are
            // joined with no separator.
            if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
                text.append(((TextView) v).getText());
            }
        }
        return text.toString();
    }
}
