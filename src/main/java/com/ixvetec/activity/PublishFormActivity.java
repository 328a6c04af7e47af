/*
 * Base screen for composing a post. It wires up the body, subject and tags editors, three popup
 * pickers that insert BBCode-style markup into the body, and a list of photo attachments shown as
 * removable rows. Photo and video pickers are started with request codes, and their results come
 * back through onActivityResult, which adds an attachment or inserts a video tag at the cursor.
 * Subclasses supply the title resource, the submit action and change handling, and can use
 * createRequestListener to close the form once the server accepts it. The back key asks for
 * confirmation only while subject or body holds text.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvetec.build_506.R;
import com.ixvetec.error.AppError;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.view.BalloonPopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class PublishFormActivity<T> extends BaseActivity {

    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them to tell a
     * gallery image, a camera photo and a video URL apart.
     */
    public static final int ACTIVITY_FOR_RESULT_PICK_PHOTO_FROM_GALLERY = 1001;
    public static final int ACTIVITY_FOR_RESULT_PICK_PHOTO_FROM_CAMERA = 1002;
    public static final int ACTIVITY_FOR_RESULT_PICK_VIDEO = 100001;

    protected EditText editorBody;
    protected EditText editorTags;
    protected EditText editorSubject;
    private Button submitButton;
    protected TextView publishAtTitle;
    protected ViewGroup attachmentView;
    protected TextView tagsWarning;
    /**
     * Never assigned in this class; subclasses own its creation and use.
     */
    protected ServerRequest<T> request;
    /**
     * File paths of attached photos in the order added, kept in step with the rows inside
     * attachmentView so the container is hidden exactly when the list is empty.
     */
    protected List<String> attachments;

    /**
     * Each popup wraps a Gallery of icons from one adapter and inserts the chosen item into the
     * body.
     */
    private BalloonPopupWindow smileyPopUp;
    private BalloonPopupWindow textStylePopUp;
    private BalloonPopupWindow textSizePopUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.generic_publish_form);


        submitButton = (Button) findViewById(R.id.publish_button_submit);
        submitButton.setVisibility(View.VISIBLE);

        publishAtTitle = (TextView) findViewById(R.id.publish_at_name);
        TextView textView = (TextView) findViewById(R.id.title_text);

        // Title text is provided by the subclass.
        textView.setText(this.getActivityTitle());

        editorBody = (EditText) findViewById(R.id.publish_body);
        editorSubject = (EditText) findViewById(R.id.publish_title);
        editorTags = (EditText) findViewById(R.id.publish_tags);
        attachmentView = (ViewGroup) findViewById(R.id.publish_attachments);
        tagsWarning = (TextView) findViewById(R.id.publish_tag_warn);

        Button smileyBtn = (Button) findViewById(R.id.smiley);
        smileyPopUp = new BalloonAction(smileyBtn, new SmileyAdapter(this));
        Button textStyleBtn = (Button) findViewById(R.id.font_style);
        textStylePopUp = new BalloonAction(textStyleBtn, new FontStyleAdapter(this));
        Button textSizeBtn = (Button) findViewById(R.id.font_size);
        textSizePopUp = new BalloonAction(textSizeBtn, new FontSizeAdapter(this));

        attachments = new ArrayList<String>();

        // Rejects any inserted chunk containing a carriage return or newline by returning an empty
        // replacement, so tags stay on one line; returning null accepts the input unchanged.
        // Pasting a, newline, b therefore inserts nothing.
        final InputFilter filter = new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    if ('\r' == source.charAt(i) || '\n' == source.charAt(i))
                        return "";
                }
                return null;
            }
        };

        editorTags.setFilters(new InputFilter[] { filter });
        editorTags.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs on both focus gain and loss. Trims the text, collapses comma runs and their
                // surrounding spaces into one comma, then strips a leading or trailing comma: "  a
                // , b,,c , " becomes "a,b,c".
                String currentTags = editorTags.getText().toString();
                editorTags.setText(currentTags.trim().replaceAll("\\s*\\,+\\s*", ",").replaceAll("\\s*\\,+\\s*", ",").replaceAll("^\\,", "")
                        .replaceAll("\\,$", ""));
            }
        });
    }

    abstract public void onClickChange(View v);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case ACTIVITY_FOR_RESULT_PICK_PHOTO_FROM_GALLERY:
            if (resultCode == Activity.RESULT_OK) {
                // The image path comes from the MediaStore DATA column; when the query yields no
                // cursor or no row, the URI's own path is used instead.
                Uri selectedImageUri = data.getData();
                String selectedImagePath = getPath(selectedImageUri);
                if (selectedImagePath == null)
                    selectedImagePath = selectedImageUri.getPath();
                addPhotoAttachment(selectedImagePath);
            }
            break;
        case ACTIVITY_FOR_RESULT_PICK_PHOTO_FROM_CAMERA:
            if (resultCode == Activity.RESULT_OK) {
                final File newImageFile;
                // The same fixed path doPhotoFromCamera passes as EXTRA_OUTPUT, so the camera app
                // wrote the photo here; if the file is absent a toast is shown and nothing is
                // attached.
                File tempCameraPhotoFile = new File("/sdcard/temppicture.jpg");
                if (!tempCameraPhotoFile.exists()) {
                    showToast("Unable to find camera temporary file.");
                    break;
                }
                newImageFile = new File(tempCameraPhotoFile.getParent(), "temppicture_" + System.currentTimeMillis() + ".jpg");
                if (!tempCameraPhotoFile.renameTo(newImageFile)) {
                    showToast("Unable to move camera temporary file.");
                    break;
                }
                addPhotoAttachment(newImageFile.getAbsolutePath());
            }
            break;
        case ACTIVITY_FOR_RESULT_PICK_VIDEO:
            if (resultCode == Activity.RESULT_OK) {
                // The returned data string is inserted into the body as a video tag.
                final String output = data.getDataString();
                insertVideoUrl(output);
            }
            break;
        }
    }

    /**
     * Inserts the URL wrapped in [video] tags at the selection start and moves the cursor just
     * past it: with the cursor at 4 and url x, the 16-character tag goes in and the cursor moves
     * to 20.
     */
    private void insertVideoUrl(String url) {
        final String video = String.format("[video]%s[/video]", url);
        int cursorPos = editorBody.getSelectionStart();
        editorBody.getText().insert(cursorPos, video);
        editorBody.setSelection(video.length() + cursorPos);
    }

    /**
     * Dialog ids are string resource ids, and the video one doubles as the dialog title. Any other
     * id is handed to DialogHelper.
     */
    @Override
    protected Dialog onCreateDialog(final int id) {
        Dialog dialog;
        switch (id) {
        case R.string.publish_add_video_title:
            final Dialog contentDialog;
            AlertDialog.Builder alert = new AlertDialog.Builder(this);

            alert.setTitle(id);

            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlp.setMargins(8, 0, 8, 0);

            // Set an EditText view to get user input
            final EditText input = new EditText(this);
            input.setLayoutParams(rlp);
            alert.setView(input);

            // OK passes whatever was typed to insertVideoUrl, so an empty entry yields an empty
            // [video][/video] pair.
            alert.setPositiveButton(R.string.dialog_ok_button_text, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    String value = input.getText().toString();
                    insertVideoUrl(value);
                }
            });

            alert.setNegativeButton(R.string.dialog_cancel_button_text, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Canceled.
                }
            });

            dialog = alert.create();
            break;
        case R.string.album_dialog_new_photo:
            dialog = new Dialog(this);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.album_new_photo_dialog);

            Button camera = (Button) dialog.findViewById(R.id.from_camera_button);
            // A final alias of the dialog lets both button listeners dismiss it before starting
            // their picker.
            contentDialog = dialog;
            camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    contentDialog.dismiss();
                    doPhotoFromCamera();
                }
            });

            Button image = (Button) dialog.findViewById(R.id.from_library_button);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    contentDialog.dismiss();
                    doPhotoFromLibrary();
                }
            });
            break;
        default:
            dialog = DialogHelper.onCreateDialog(this, id);
        }
        return dialog;
    }

    /**
     * Reads the file path for a content URI from the DATA column of the first cursor row; returns
     * null when the query gives no cursor or no row.
     */
    public String getPath(Uri uri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            return cursor.getString(column_index);
        } else
            return null;
    }

    /**
     * Shows the container on the first attachment, records the path and adds a row labelled with
     * the last path segment, so /sdcard/temppicture.jpg shows as temppicture.jpg. The path is
     * stored as the delete button's tag so onClickDeleteAttach can find the list entry.
     */
    private void addPhotoAttachment(String selectedImagePath) {
        if (attachments.size() == 0)
            attachmentView.setVisibility(View.VISIBLE);
        attachments.add(selectedImagePath);

        View newAttachView = getLayoutInflater().inflate(R.layout.publish_attach_item, attachmentView, false);
        TextView attachInfo = (TextView) newAttachView.findViewById(R.id.attach_name);
        View deleteBtn = newAttachView.findViewById(R.id.attach_delete);

        String[] path = selectedImagePath.split("/");
        attachInfo.setText(path[path.length - 1]);
        deleteBtn.setTag(selectedImagePath);

        attachmentView.addView(newAttachView);

    }

    public void onClickDeleteAttach(View v) {
        String attachPath = (String) v.getTag();
        // The row removed is the delete button's grandparent, so the button must sit one layout
        // level inside the inflated publish_attach_item row.
        attachmentView.removeView((View) v.getParent().getParent());
        // Removes one matching path, so a photo attached twice keeps its other copy; the container
        // is hidden once none remain.
        attachments.remove(attachPath);
        if (attachments.size() == 0)
            attachmentView.setVisibility(View.GONE);
    }

    public void onClickTopBarButton(View v) {
        onClickSubmit(v);
    }

    /**
     * On a device with a camera the user picks camera or library in the new photo dialog;
     * otherwise the library picker opens directly.
     */
    public void onClickInsertImage(View v) {
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            showDialog(R.string.album_dialog_new_photo);
        } else {
            doPhotoFromLibrary();
        }
    }

    protected void doPhotoFromLibrary() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, ACTIVITY_FOR_RESULT_PICK_PHOTO_FROM_GALLERY);
    }

    protected void doPhotoFromCamera() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File("/sdcard/temppicture.jpg")));
        startActivityForResult(intent, ACTIVITY_FOR_RESULT_PICK_PHOTO_FROM_CAMERA);
    }

    /**
     * Either route ends in insertVideoUrl: the upload screen returns through onActivityResult with
     * ACTIVITY_FOR_RESULT_PICK_VIDEO, and the dialog through its OK button.
     */
    public void onClickInsertVideo(View v) {
        boolean isYoutubeUploadEnabled = !TextUtils.isEmpty("") && !TextUtils.isEmpty("")
                && !TextUtils.isEmpty("");
        if (isYoutubeUploadEnabled) {
            startActivityForResult(new Intent(this, AttachVideoActivity.class), ACTIVITY_FOR_RESULT_PICK_VIDEO);
        } else {
            showDialog(R.string.publish_add_video_title);
        }
    }

    public void onClickFontSize(View v) {
        textSizePopUp.showLikeQuickAction();
    }

    public void onClickFontStyle(View v) {
        textStylePopUp.showLikeQuickAction();
    }

    public void onClickSmiley(View v) {
        smileyPopUp.showLikeQuickAction();
    }

    /**
     * Returns a string resource id. It is called from this class's onCreate, so it runs before any
     * code a subclass places after super.onCreate.
     */
    abstract protected int getActivityTitle();

    abstract public void onClickSubmit(View v);

    /**
     * Every outcome hides the modal progress dialog, so this listener fits requests started while
     * that dialog shows. Success finishes the activity; an error is shown as a dialog and the form
     * stays open.
     */
    protected IServerRequest.ServerRequestListener<Boolean> createRequestListener() {

        return new IServerRequest.ServerRequestListener<Boolean>() {

            @Override
            public void onServerRequestSuccess(Boolean response) {
                hideModalProgressDialog();
                finish();
            }

            @Override
            public void onServerRequestError(AppError error) {
                hideModalProgressDialog();
                showDialog(error);
            }

            @Override
            public void onServerRequestCanceled() {
                hideModalProgressDialog();
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so unsaved text can be confirmed; all other keys keep the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPressed();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void handleBackPressed() {
        // Only subject and body count as unsaved, so tags or attachments alone close the form at
        // once. The prompt is not cancelable, so the user must answer yes or no.
        if (editorSubject.getText().length() <= 0 && editorBody.getText().length() <= 0) {
            finish();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.dialog_confirm_back)).setCancelable(false)
                    .setPositiveButton(getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    }).setNegativeButton(getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Popup showing an adapter's items in a Gallery; a tap replaces the body's selection with the
     * chosen item formatted around the selected text.
     */
    private class BalloonAction extends BalloonPopupWindow implements AdapterView.OnItemClickListener {
        private BalloonBaseAdapter adapt;

        public BalloonAction(View anchor, BalloonBaseAdapter adapter) {
            super(anchor);
            this.adapt = adapter;
            // onCreate must run after adapt is assigned, because it hands adapt to the Gallery.
            onCreate();
        }

        protected void onCreate() {
            ViewGroup root = (ViewGroup) ((LayoutInflater) anchor.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.bubble_top_right, null);
            Gallery buttonPopUp = (Gallery) root.findViewById(R.id.gallery);
            buttonPopUp.setAdapter(this.adapt);
            buttonPopUp.setOnItemClickListener(this);
            setContentView(root);
        }

        @Override
        public void onItemClick(AdapterView<?> adapter, View v, int pos, long itemId) {

            // The bounds are put in order before use, because subSequence and replace need start
            // not after end.
            int cursorPosSt = editorBody.getSelectionStart();
            int cursorPosEn = editorBody.getSelectionEnd();

            // Swap the indexes (just in case we get a
            // weird selection)
            if (cursorPosEn < cursorPosSt) {
                int swapTmp = cursorPosSt;
                cursorPosSt = cursorPosEn;
                cursorPosEn = swapTmp;
            }

            final String selectedText = editorBody.getText().subSequence(cursorPosSt, cursorPosEn).toString();
            // The item is a format string whose %s receives the selected text, so the markup wraps
            // the selection.
            final String smiley = String.format((String) adapt.getItem(pos), selectedText);
            editorBody.getText().replace(cursorPosSt, cursorPosEn, smiley);

            // Move the cursor by the adapter's offset, clamped to the text length
            int newPos = adapt.getCursorOffset(pos) + cursorPosSt
                    + (((String) adapt.getItem(pos)).contains("%s") ? selectedText.length() : 0);
            if (newPos > editorBody.getText().length()) {
                newPos = editorBody.getText().length();
            }
            editorBody.setSelection(newPos);
            dismiss();
        }
    }

    /**
     * Base for the popup adapters. One resource array names drawables shown as icons, a parallel
     * array gives the text each position inserts, and getCursorOffset tells BalloonAction where to
     * put the cursor.
     */
    public abstract class BalloonBaseAdapter extends BaseAdapter {
        private Context mContext;
        private String[] mImageIds;
        private String[] mStrings;
        private List<Drawable> mDrawable;

        public BalloonBaseAdapter(Context c, int resIds, int resStrings) {
            mContext = c;
            mImageIds = getResources().getStringArray(resIds);
            mStrings = getResources().getStringArray(resStrings);
            mDrawable = new ArrayList<Drawable>(mImageIds.length);
            PackageManager manager = c.getPackageManager();
            try {
                PackageInfo info = manager.getPackageInfo(c.getPackageName(), 0);
                for (int i = 0; i < mImageIds.length; i++) {
                    Resources res = getResources();
                    // Resolves each name as package:drawable/name. Names with no matching drawable
                    // are skipped, and a failed package lookup leaves the list as filled so far.
                    String identifier = String.format("%s:drawable/%s", info.packageName, mImageIds[i]);
                    int resId = res.getIdentifier(identifier, null, null);
                    if (resId > 0) {
                        Drawable dr = res.getDrawable(resId);
                        mDrawable.add(dr);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        public int getCount() {
            return mImageIds.length;
        }

        public Object getItem(int position) {
            return mStrings[position];
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Amount added to the start of the selection, plus the selected length when the item wraps
         * it, to place the cursor after insertion.
         */
        public abstract int getCursorOffset(int position);

        /**
         * Reuses a passed-in view and only creates a wrap-content ImageView when none is given.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = new ImageView(mContext);
                Gallery.LayoutParams params = new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.WRAP_CONTENT);
                convertView.setLayoutParams(params);
                ((ImageView) convertView).setScaleType(ImageView.ScaleType.FIT_XY);
            }
            ((ImageView) convertView).setImageDrawable(mDrawable.get(position));
            return convertView;
        }
    }

    /**
     * Wraps each size value in SIZE tags. For a one-character value v the item is
     * [SIZE=v]%s[/SIZE], 17 characters, so the offset is 8: with an empty selection at 5 the
     * cursor goes to 13, between the tags.
     */
    public class FontSizeAdapter extends BalloonBaseAdapter {
        public FontSizeAdapter(Context c) {
            super(c, R.array.font_size_images, R.array.font_size_values);
        }

        @Override
        public int getCursorOffset(int position) {
            return ((String) getItem(position)).length() - 9;
        }

        @Override
        public Object getItem(int position) {
            return String.format("[SIZE=%s]%%s[/SIZE]", (String) super.getItem(position));
        }
    }

    public class FontStyleAdapter extends BalloonBaseAdapter {
        public FontStyleAdapter(Context c) {
            super(c, R.array.font_style_images, R.array.font_style_values);
        }

        @Override
        public int getCursorOffset(int position) {
            // The offset is the item length minus 6. With an empty selection the inserted text is
            // two characters shorter than the item, so the cursor lands four characters before its
            // end.
            return ((String) getItem(position)).length() - 6;
        }
    }

    public class SmileyAdapter extends BalloonBaseAdapter {
        public SmileyAdapter(Context c) {
            super(c, R.array.emoticons_images, R.array.emoticons_values);
        }

        @Override
        public int getCursorOffset(int position) {
            // The offset is the full item length, so the cursor is placed at the end of the
            // inserted item, which replaces any selection.
            return ((String) getItem(position)).length();
        }
    }
}
