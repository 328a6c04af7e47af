/*
 * Loads the user's profile from the server when the screen opens, then builds one editable widget
 * per custom profile field below the parent email box. Each generated widget carries two view
 * tags, the field name and the field kind, and buildCustomProfileFields reads those tags back on
 * submit to rebuild the field list from what the user entered. The customFields list holds every
 * view added for custom fields, so a reload can remove exactly those views. Submitting is ignored
 * until the first load succeeds, and a successful update closes the activity.
 */
package com.ixvetec.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvetec.build_506.R;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.CustomProfileField;
import com.ixvetec.model.beans.CustomProfileField.OptionData;
import com.ixvetec.model.beans.EditProfileResponse;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.apimethods.EditProfileServerRequest;
import com.ixvetec.util.ServicesManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EditProfileActivity extends BaseActivity {

    private static final String TAG = EditProfileActivity.class.getSimpleName();

    private EditProfileServerRequest editProfileServerRequest;
    private EditText parentEmailAddress;
    protected LinearLayout fields;
    /**
     * Holds, in layout order, each description label followed by its input view, so the same views
     * can be removed on reload and walked on submit.
     */
    private ArrayList<View> customFields = new ArrayList<View>();
    /**
     * Set only after a successful load; onClickSubmit returns early while it is false, so an empty
     * or half-built form is never sent.
     */
    private boolean profileLoaded;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_profile);

        ((TextView) findViewById(R.id.title_text)).setText(R.string.profile_edit_profile_title);

        parentEmailAddress = (EditText) findViewById(R.id.register_parentemail);
        fields = (LinearLayout) findViewById(R.id.register_fields_container);

        // The progress dialog shown here stays up until the listener reports success, error or
        // cancel.
        editProfileServerRequest = ServicesManager.getServerRequestBuilder().buildEditProfileServerRequest(createEditProfileServerRequestListener());
        showModalProgressDialog();
        editProfileServerRequest.asyncExecute();
    }


    private IServerRequest.ServerRequestListener<EditProfileResponse> createEditProfileServerRequestListener() {

        return new IServerRequest.ServerRequestListener<EditProfileResponse>() {

            @Override
            public void onServerRequestSuccess(EditProfileResponse response) {

                hideModalProgressDialog();
                // Widgets are built before the flag is set, so submit cannot run against fields
                // that are still being created.
                onSettingsUpdated(response);
                profileLoaded = true;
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

    private void onSettingsUpdated(EditProfileResponse response) {

        // A null parent email becomes an empty string so the box never keeps stale text.
        parentEmailAddress.setText(response.getParentEmail() != null ? response.getParentEmail() : "");

        // When the response has no custom field list, the views already shown are kept as they
        // are.
        if (response.getCustomProfileFields() != null) {
            // First remove custom fields
            for (View v : customFields) {
                fields.removeView(v);
            }
            // Clearing the list after removal keeps it in step with what the container actually
            // holds.
            customFields.clear();

            for (CustomProfileField f : response.getCustomProfileFields()) {
                // Every field gets a plain label above its widget; the label has no kind tag, so
                // buildCustomProfileFields matches it to no branch and skips it.
                TextView t = new TextView(this);
                t.setText(f.getDescription());
                t.setPadding(0, 8, 0, 0);
                customFields.add(t);
                fields.addView(t);
                View v = getViewFromProfileField(f);
                customFields.add(v);
                fields.addView(v);
            }
        }

        // Only the value 1 shows the parent email box; any other value hides it.
        if (response.getCoppaUser() == 1) {
            parentEmailAddress.setVisibility(View.VISIBLE);
        } else {
            parentEmailAddress.setVisibility(View.GONE);
        }
    }

    /**
     * Picks a widget by the field's type string and returns null for a type it does not know.
     * Container kinds put the title TextView at child 0 and the option group at child 1, which is
     * the index buildCustomProfileFields reads back.
     */
    private View getViewFromProfileField(CustomProfileField field) {

        if (field.getType().equals("checkbox")) {
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setTag(R.id.register_custom_profile_field_0, field.getProfilefieldname());
            layout.setTag(R.id.register_custom_profile_field_1, "checkbox");

            LinearLayout group = new LinearLayout(this);
            group.setOrientation(LinearLayout.VERTICAL);
            for (OptionData d : field.getOptions()) {
                CheckBox check = new CheckBox(this);
                check.setText(d.getValue());
                check.setChecked(d.isSelected());
                // Each box keeps its option key as a tag so the checked keys can be sent back
                // without the labels.
                check.setTag(R.id.register_custom_profile_field_0, (Integer) d.getKey());
                group.addView(check);
            }

            TextView text = new TextView(this);
            text.setText(field.getTitle());
            layout.addView(text);
            layout.addView(group);
            layout.setPadding(0, 0, 0, 8);
            return layout;

        } else if (field.getType().equals("input")) {

            EditText edit = new EditText(this);
            edit.setTag(R.id.register_custom_profile_field_0, field.getProfilefieldname());
            edit.setTag(R.id.register_custom_profile_field_1, "input");
            edit.setHint(field.getTitle());
            edit.setText(field.getCurrentvalue());
            return edit;

        } else if (field.getType().equals("radio")) {

            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setTag(R.id.register_custom_profile_field_0, field.getProfilefieldname());
            layout.setTag(R.id.register_custom_profile_field_1, "radio");

            RadioGroup group = new RadioGroup(this);
            group.setOrientation(LinearLayout.VERTICAL);
            // Button ids start from the current time and rise by one per option; the group needs
            // real ids so it can check one button and report which one is checked.
            int id = Math.abs((int) System.currentTimeMillis());
            // Stays -1 when no option is selected, and check(-1) leaves the group with nothing
            // checked.
            int selected = -1;
            for (OptionData d : field.getOptions()) {
                RadioButton radio = new RadioButton(this);
                radio.setId(id++);
                radio.setText(d.getValue());
                if (d.isSelected()) {
                    // If more than one option is flagged selected, the last one wins.
                    selected = radio.getId();
                }
                radio.setTag(R.id.register_custom_profile_field_0, (Integer) d.getKey());
                group.addView(radio);
            }
            group.check(selected);

            TextView text = new TextView(this);
            text.setText(field.getTitle());
            layout.addView(text);
            layout.addView(group);
            layout.setPadding(0, 0, 0, 8);
            return layout;

        } else if (field.getType().equals("select")) {

            Spinner spinner = new Spinner(this);
            spinner.setTag(R.id.register_custom_profile_field_0, field.getProfilefieldname());
            spinner.setTag(R.id.register_custom_profile_field_1, "select");
            spinner.setPrompt(field.getTitle());

            ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, R.layout.register_spinner_item);
            ArrayList<Integer> keys = new ArrayList<Integer>();
            // The tag without a key holds the option keys in the same order as the adapter rows,
            // so a selected position maps straight to its key.
            spinner.setTag(keys);
            int sel = 0;
            for (OptionData d : field.getOptions()) {
                adapter.add(d.getValue());
                keys.add((Integer) d.getKey());
                // For options A (key 5) and B (key 9, selected), sel ends as 1, and on submit
                // position 1 yields key 9.
                if (d.isSelected()) sel = adapter.getCount() - 1;
            }
            spinner.setAdapter(adapter);
            spinner.setSelection(sel);
            return spinner;

        } else if (field.getType().equals("select_multiple")) {

            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setTag(R.id.register_custom_profile_field_0, field.getProfilefieldname());
            layout.setTag(R.id.register_custom_profile_field_1, "select_multiple");

            LinearLayout group = new LinearLayout(this);
            group.setOrientation(LinearLayout.VERTICAL);
            for (OptionData d : field.getOptions()) {
                CheckBox check = new CheckBox(this);
                check.setText(d.getValue());
                check.setChecked(d.isSelected());
                check.setTag(R.id.register_custom_profile_field_0, (Integer) d.getKey());
                group.addView(check);
            }

            TextView text = new TextView(this);
            text.setText(field.getTitle());
            layout.addView(text);
            layout.addView(group);
            layout.setPadding(0, 0, 0, 8);
            return layout;

        } else if (field.getType().equals("textarea")) {

            EditText edit = new EditText(this);
            edit.setTag(R.id.register_custom_profile_field_0, field.getProfilefieldname());
            edit.setTag(R.id.register_custom_profile_field_1, "textarea");
            edit.setHint(field.getTitle());
            edit.setMinLines(4);
            edit.setGravity(Gravity.TOP);
            edit.setText(field.getCurrentvalue());
            return edit;
        }

        return null;
    }

    /**
     * Walks customFields and turns each input view back into a CustomProfileField, dispatching on
     * the view class and then on the kind tag. Only values the user actually set are included:
     * checked boxes, a checked radio, non-empty text, and a spinner with a selected row.
     */
    private List<CustomProfileField> buildCustomProfileFields() {
        ArrayList<CustomProfileField> fields = new ArrayList<CustomProfileField>();

        for (View view : customFields) {
            String kind = (String)view.getTag(R.id.register_custom_profile_field_1);
            if (view instanceof LinearLayout) {
                if (kind.equals("checkbox") || kind.equals("select_multiple")) {
                    CustomProfileField field = new CustomProfileField();
                    field.setType(kind);
                    LinearLayout layout = (LinearLayout) view;
                    field.setProfilefieldname((String) layout.getTag(R.id.register_custom_profile_field_0));

                    // Child 1 is the option group because getViewFromProfileField adds the title
                    // first.
                    LinearLayout inner = (LinearLayout) layout.getChildAt(1);
                    ArrayList<OptionData> options = new ArrayList<CustomProfileField.OptionData>();
                    for (int i = 0; i < inner.getChildCount(); i++) {
                        CheckBox check = (CheckBox)inner.getChildAt(i);
                        if (check.isChecked()) {
                            // Only the key matters when sending, so the option label is left
                            // empty.
                            options.add(field.new OptionData("", (Integer)check.getTag(R.id.register_custom_profile_field_0), true));
                        }
                    }
                    field.setOptions(options);

                    fields.add(field);
                } else if (kind.equals("radio")) {
                    CustomProfileField field = new CustomProfileField();
                    field.setType(kind);
                    LinearLayout layout = (LinearLayout) view;
                    field.setProfilefieldname((String) layout.getTag(R.id.register_custom_profile_field_0));

                    RadioGroup radio = (RadioGroup)layout.getChildAt(1);
                    // A radio field with no checked button is left out of the result entirely.
                    if (radio.getCheckedRadioButtonId() != -1) {
                        RadioButton button = (RadioButton)radio.findViewById(radio.getCheckedRadioButtonId());
                        OptionData data = field.new OptionData("", (Integer)button.getTag(R.id.register_custom_profile_field_0), true);
                        field.setOptions(Arrays.asList(data));

                        fields.add(field);
                    }
                }

            } else if (view instanceof EditText) {
                CustomProfileField field = new CustomProfileField();
                field.setType(kind);
                EditText edit = (EditText)view;
                // Empty text fields are not sent, so clearing a field sends nothing for it.
                if (!edit.getText().toString().equals("")) {
                    field.setCurrentvalue(edit.getText().toString());
                    field.setProfilefieldname((String) edit.getTag(R.id.register_custom_profile_field_0));
                    fields.add(field);
                }

            } else if (view instanceof Spinner) {
                CustomProfileField field = new CustomProfileField();
                field.setType(kind);
                Spinner spin = (Spinner)view;
                // getSelectedView is null when the spinner has no rows, and the field is then
                // skipped.
                if (spin.getSelectedView() != null) {
                    @SuppressWarnings("unchecked")
                    int key = ((List<Integer>) spin.getTag()).get(spin.getSelectedItemPosition());
                    OptionData data = field.new OptionData((String) spin.getTag(R.id.register_custom_profile_field_0), key, true);
                    field.setOptions(Arrays.asList(data));
                    field.setProfilefieldname((String) spin.getTag(R.id.register_custom_profile_field_0));
                    fields.add(field);
                }
            }
        }

        return fields;
    }

    public void onClickSubmit(View v) {
        // Ignored until the profile has loaded.
        if (!profileLoaded) return;
        List<CustomProfileField> fields = buildCustomProfileFields();
        showModalProgressDialog();
        // The parent email is always sent, even when its box is hidden.
        String parentEmail = parentEmailAddress.getText().toString();
        ServicesManager.getServerRequestBuilder()
            .buildUpdateProfileServerRequest(parentEmail, fields, createUpdateProfileServerRequestListener())
            .asyncExecute();
    }

    private IServerRequest.ServerRequestListener<Boolean> createUpdateProfileServerRequestListener() {
        return new IServerRequest.ServerRequestListener<Boolean>() {
            @Override public void onServerRequestSuccess(Boolean response) {
                hideModalProgressDialog();
                finish();
            }

            @Override public void onServerRequestError(AppError error) {
                hideModalProgressDialog();
                showDialog(error);
            }

            @Override public void onServerRequestCanceled() {
                hideModalProgressDialog();
            }
        };
    }
}
