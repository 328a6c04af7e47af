/*
 * Drives the forum's member registration screen. On creation all inputs are disabled and the
 * access token is renewed; on success the register settings are fetched, and the response adds
 * custom profile field widgets, shows or hides the parent email box, and re-enables the inputs.
 * Picking a birth date asks the server to check the age, and submit validates the form locally
 * before sending an add-member request whose reply ends the screen or logs in. A valid Facebook
 * session is first tried as a forum login, to detect an already linked account or to prefill the
 * form.
 */
package com.ixvetec.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.android.Facebook;
import com.ixvetec.authentication.IAuthenticator;
import com.ixvetec.build_506.R;
import com.ixvetec.error.AppError;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.facebook.BaseRequestListener;
import com.ixvetec.facebook.FbLoginButton;
import com.ixvetec.facebook.SessionEvents;
import com.ixvetec.model.beans.CustomProfileField;
import com.ixvetec.model.beans.RegisterAddMemberResponse;
import com.ixvetec.model.beans.RegisterResponse;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.FacebookUtils;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.IllegalFormatConversionException;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.MissingFormatArgumentException;
import java.util.regex.Pattern;

/**
 * Shared state is kept in fields and updated from async callbacks: regResponse holds the last
 * settings response, customFields holds the generated views, and mYear/mMonth/mDay hold the chosen
 * birth date that is sent on submit.
 */
public class Register extends BaseActivity {

	/**
	 * Request code passed to the Facebook button; onActivityResult routes results with this code
	 * back to the Facebook SDK.
	 */
	private static final int AUTHORIZE_ACTIVITY_RESULT_CODE = 0;
	private static final String TAG = BlogActivity.class.getSimpleName();
	/**
	 * Has the same value as AUTHORIZE_ACTIVITY_RESULT_CODE, but one is a dialog id and the other a
	 * request code, so the two never meet.
	 */
	private static final int DATE_DIALOG_ID = 0;

	protected EditText password;
	protected EditText confirmPassword;
	protected EditText username;
	protected EditText emailAddress;
	protected EditText parentEmailAddress;
	protected EditText dateOfBirth;
	protected CheckBox acceptRules;
	/**
	 * Despite its name this is a TextView; it shows the rules as HTML produced by Html.fromHtml.
	 */
	protected TextView webView;
	protected FbLoginButton facebookButton;
	protected TextView rulesStatement;
	protected LinearLayout fields;

	/**
	 * Stays null until a settings response with non-null custom profile fields arrives;
	 * onClickSubmit and showRulesFrame both handle the null case.
	 */
	private RegisterResponse regResponse;
	private View container;
	/**
	 * Holds label and input views in pairs, one pair per profile field, so that they can be taken
	 * out of the layout when the settings reload and read back on submit.
	 */
	private ArrayList<View> customFields = new ArrayList<View>();

	/**
	 * Birth date sent with the registration; mMonth is 1-based once set from the picker or from
	 * Facebook.
	 */
	private int mYear = 1990;
	private int mMonth = 1;
	private int mDay = 1;

	/**
	 * True while the rules overlay is visible; onKeyDown reads it to turn Back into closing the
	 * overlay.
	 */
	private boolean showingRules = false;

	/**
	 * Set only by the check-date callbacks; together with a useCoppa value of 2 it blocks
	 * submission.
	 */
	private boolean isUserAgeUnder13 = false;

	/**
	 * Guards doRegisterCheckDate so that only one date check request is in flight at a time.
	 */
	private boolean isCheckingDate = false;
	
	/**
	 * Email pattern applied with matches(), so the whole trimmed text must fit it; it lists
	 * lowercase letters and matches case-insensitively.
	 */
	private Pattern email = Pattern.compile("[a-z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-z0-9!#$%&'*+/=?^_`{|}~-]+)*@(?:[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\\.)+[a-z0-9](?:[a-z0-9-]*[a-z0-9])?", Pattern.CASE_INSENSITIVE);

	private FacebookUtils facebookUtils;
	private SessionEvents.AuthListener authListener = new FbAPIsAuthListener();
	private SessionEvents.LogoutListener logoutListener = new FbAPIsLogoutListener();

	/**
	 * Built once in onCreate and reused, so every reload of the settings goes through the same
	 * success, error and cancel handling.
	 */
	private IServerRequest.ServerRequestListener<RegisterResponse> registerServerRequestListener;
	private ServerRequest<?> registerServerRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(R.string.register_register);
		password = (EditText) this.findViewById(R.id.register_password);
		password.setTypeface(Typeface.DEFAULT);
		confirmPassword = (EditText) this.findViewById(R.id.register_confirmpassword);
		confirmPassword.setTypeface(Typeface.DEFAULT);
		username = (EditText) this.findViewById(R.id.register_username);
		emailAddress = (EditText) this.findViewById(R.id.register_emailaddress);
		parentEmailAddress = (EditText) this.findViewById(R.id.register_parentemail);
		dateOfBirth = (EditText) this.findViewById(R.id.register_dob);
		acceptRules = (CheckBox) this.findViewById(R.id.register_acceptrules);
		webView = (TextView) this.findViewById(R.id.register_webview);
		container = this.findViewById(R.id.register_webview_container);

		facebookButton = (FbLoginButton) findViewById(R.id.connect_facebook_button);
		facebookUtils = FacebookUtils.getInstance();
		final Facebook facebook = facebookUtils.get();
		facebookButton.init(this, AUTHORIZE_ACTIVITY_RESULT_CODE, facebook,
				FacebookUtils.PERMISSIONS);
		// The button is initialised whether or not Facebook login is enabled; only its visibility
		// depends on the service setting.
		if (ServicesManager.isFacebookLoginEnabled()) {
			facebookButton.setVisibility(View.VISIBLE);
		} else {
			facebookButton.setVisibility(View.GONE);
		}


		rulesStatement = (TextView) this.findViewById(R.id.register_rulesstatement);

		rulesStatement.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				showRulesFrame();
			}
		});

		dateOfBirth.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				showDatePickerDialog();
			}
		});

		fields = (LinearLayout) this.findViewById(R.id.register_fields_container);


		// The listener must exist before the request is built, because the builder takes it as an
		// argument.
		registerServerRequestListener = createRegisterServerRequestListener();

		registerServerRequest = ServicesManager.getServerRequestBuilder().buildRegisterServerRequest(registerServerRequestListener);


		// Inputs stay disabled until the settings request succeeds, where the listener calls
		// setEnabledAll(true); on token or request error or cancel they stay disabled.
		setEnabledAll(false);
		showInderterminateProgressBar();
		// The settings request runs only after the token is renewed, and the Facebook link check
		// runs only when the Facebook session is already valid at that point.
		ServicesManager.getAuthenticator().renewAccessToken(new IAuthenticator.AuthenticatorListener() {
			@Override
			public void onSuccess() {
				hideInderterminateProgressBar();
				reloadSettings();
				if (facebook.isSessionValid()) {
					checkFacebookLink();
				}
			}

			@Override
			public void onError(AppError error) {
				hideInderterminateProgressBar();
				showDialog(error);
			}

			@Override
			public void onCanceled() {
				hideInderterminateProgressBar();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		SessionEvents.addAuthListener(authListener);
		SessionEvents.addLogoutListener(logoutListener);
		// Brings the button state up to date on every resume, for example after returning from the
		// Facebook authorize screen.
		facebookButton.refresh(facebookUtils.get());
	}

	@Override
	protected void onPause() {
		super.onPause();
		SessionEvents.removeAuthListener(authListener);
		SessionEvents.removeLogoutListener(logoutListener);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Only the Facebook authorize result is handled; super.onActivityResult is not called for
		// any code.
		switch (requestCode) {
		case AUTHORIZE_ACTIVITY_RESULT_CODE:
			final Facebook facebook = facebookUtils.get();
			facebook.authorizeCallback(requestCode, resultCode, data);
			break;
		default:
			break;
		}
	}

	// Rules Frame.
	protected void showRulesFrame() {
		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(R.string.register_rulestitle);

		if (regResponse != null) {
			// COPPA rules are used when useCoppa is nonzero and the COPPA text is not empty;
			// otherwise the forum rules are shown.
			String rulesText = "";
			// Now we can determine which rules to display.
			if (regResponse.getUseCoppa() != 0 && !StringUtils.isEmpty(regResponse.getCoppaRules())) {
				rulesText = regResponse.getCoppaRules();
			} else {
				rulesText = regResponse.getForumRules();
			}
			// Rules may hold format slots: the first gets an empty string and the second the app
			// name, so "%s welcome to %s" turns into " welcome to " plus the app name; a text
			// whose slots don't fit these arguments falls back to the raw HTML.
			try {
				webView.setText(Html.fromHtml(String.format(rulesText, "", getString(R.string.app_name))));
			} catch (IllegalFormatConversionException e) {
				webView.setText(Html.fromHtml(rulesText));
			} catch (MissingFormatArgumentException e) {
				webView.setText(Html.fromHtml(rulesText));
			} catch (IllegalFormatException e) {
				webView.setText(Html.fromHtml(rulesText));
			}
		}
		// Hides the soft keyboard so it does not cover the overlay; when regResponse is null the
		// overlay still opens, showing whatever text the TextView already holds.
		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(webView.getWindowToken(), 0);
		container.setVisibility(View.VISIBLE);
		// bringToFront puts the overlay above the form fields that share its parent.
		container.bringToFront();
		showingRules = true;
	}

	/**
	 * Undoes showRulesFrame: restores the register title and clears showingRules so Back works
	 * normally again.
	 */
	private void hideRulesFrame() {
		final TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(R.string.register_register);

		container.setVisibility(View.GONE);
		showingRules = false;
	}

	/**
	 * Covers the fixed form widgets only; the custom profile field views made at runtime are not
	 * switched.
	 */
	protected void setEnabledAll(final boolean enabled) {
		password.setEnabled(enabled);
		confirmPassword.setEnabled(enabled);
		username.setEnabled(enabled);
		emailAddress.setEnabled(enabled);
		parentEmailAddress.setEnabled(enabled);
		dateOfBirth.setEnabled(enabled);
		rulesStatement.setEnabled(enabled);
		facebookButton.setEnabled(enabled);
		acceptRules.setEnabled(enabled);
	}

	/**
	 * Android keeps the dialog made in onCreateDialog for this id and shows the same one again
	 * later, so its starting date is the one current at the first show.
	 */
	protected void showDatePickerDialog() {
		showDialog(DATE_DIALOG_ID);
	}

	/**
	 * The progress bar is hidden again by the listener made in
	 * createRegisterServerRequestListener.
	 */
	private void reloadSettings() {
		showInderterminateProgressBar();
		registerServerRequest.asyncExecute();
	}

	/*
	** Keeps the regResponse up to date with any changes
	*/
	private void onSettingsUpdated(RegisterResponse response) {
		// A response without custom profile fields keeps the old regResponse and the old generated
		// views, but the parent email visibility below is still updated from it.
		if (response.getCustomProfileFields() != null) {
			regResponse = response;

			// Old views are removed before the new ones are added, so a reload does not produce
			// duplicates.
			for (final View v : customFields) {
				fields.removeView(v);
			}
			customFields.clear();
			// Each field adds two views, the description label and then the input, both kept in
			// customFields; buildCustomProfileFields skips the label because it matches none of
			// its view types.
			for (final CustomProfileField profileField : response.getCustomProfileFields()) {
				final TextView t = new TextView(this);
				t.setText(profileField.getDescription());
				t.setPadding(0, 8, 0, 0);
				customFields.add(t);
				fields.addView(t);
				// Null for an unknown field type; that null is still put in customFields and
				// passed to addView.
				final View v = getViewFromProfileField(profileField);

				customFields.add(v);
				fields.addView(v);
			}
		}
		// Only a useCoppa value of 1 shows the parent email field; 0 and 2 hide it.
		if (response.getUseCoppa() == 1) {
			parentEmailAddress.setVisibility(View.VISIBLE);
		} else {
			parentEmailAddress.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds one input widget per field type and tags it with the profile field name under
	 * register_custom_profile_field_0 and the type string under register_custom_profile_field_1;
	 * buildCustomProfileFields reads these tags back.
	 */
	private View getViewFromProfileField(final CustomProfileField field) {
		View view = null;
		if (field.getType().equals("checkbox")) {
			final LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setTag(R.id.register_custom_profile_field_0, field.getProfilefieldname());
			layout.setTag(R.id.register_custom_profile_field_1, "checkbox");
			final LinearLayout group = new LinearLayout(this);
			group.setOrientation(LinearLayout.VERTICAL);
			// Each CheckBox is tagged with its option key, which buildCustomProfileFields sends
			// back for each checked box; the label TextView is added first, so the group is child
			// 1.
			for (final CustomProfileField.OptionData option : field.getOptions()) {
				final CheckBox check = new CheckBox(this);
				check.setText(option.getValue());
				check.setChecked(option.isSelected());
				check.setTag(R.id.register_custom_profile_field_0, option.getKey());
				group.addView(check);
			}
			final TextView text = new TextView(this);
			text.setText(field.getTitle());
			layout.addView(text);
			layout.addView(group);
			layout.setPadding(0, 0, 0, 8);
			view = layout;
		} else if (field.getType().equals("input")) {
			final EditText edit = new EditText(this);
			edit.setTag(R.id.register_custom_profile_field_0, field.getProfilefieldname());
			edit.setTag(R.id.register_custom_profile_field_1, "input");
			edit.setHint(field.getTitle());
			view = edit;
		} else if (field.getType().equals("radio")) {
			final LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setTag(R.id.register_custom_profile_field_0, field.getProfilefieldname());
			layout.setTag(R.id.register_custom_profile_field_1, "radio");
			final RadioGroup group = new RadioGroup(this);
			group.setOrientation(RadioGroup.VERTICAL);
			// RadioGroup.check works by view id, so each button gets an explicit id; -1 leaves the
			// group with nothing selected when no option is marked as selected.
			int checkId = -1;
			long idseed = System.currentTimeMillis();
			idseed = Math.abs((int) idseed);
			// Hack to potentially avoid duplicate ids.
			for (final CustomProfileField.OptionData option : field.getOptions()) {
				final RadioButton radio = new RadioButton(this);
				radio.setId((int) idseed++);
				radio.setText(option.getValue());
				if (option.isSelected()) {
					checkId = radio.getId();
				}
				radio.setTag(R.id.register_custom_profile_field_0, option.getKey());
				group.addView(radio);
			}
			// If more than one option is marked as selected, checkId holds the id of the last one.
			group.check(checkId);
			final TextView text = new TextView(this);
			text.setText(field.getTitle());
			layout.addView(text);
			layout.addView(group);
			layout.setPadding(0, 0, 0, 8);
			view = layout;
		} else if (field.getType().equals("select")) {
			final Spinner spinner = new Spinner(this);
			spinner.setTag(R.id.register_custom_profile_field_0, field.getProfilefieldname());
			spinner.setTag(R.id.register_custom_profile_field_1, "select");
			spinner.setPrompt(field.getTitle());
			// The option values go into the adapter and their keys, in the same order, into the
			// spinner's tag, so on submit the selected entry is sent by its key.
			final ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
					this, R.layout.register_spinner_item);
			final ArrayList<Integer> keys = new ArrayList<Integer>();
			spinner.setTag(keys);
			for (final CustomProfileField.OptionData option : field.getOptions()) {
				adapter.add(option.getValue());
				keys.add(option.getKey());
			}
			spinner.setAdapter(adapter);
			// The first entry is always preselected, whatever the options' selected flags say.
			spinner.setSelection(0);
			view = spinner;
		} else if (field.getType().equals("select_multiple")) {
			final LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setTag(R.id.register_custom_profile_field_0, field.getProfilefieldname());
			layout.setTag(R.id.register_custom_profile_field_1, "select_multiple");
			final LinearLayout group = new LinearLayout(this);
			group.setOrientation(LinearLayout.VERTICAL);
			for (final CustomProfileField.OptionData option : field.getOptions()) {
				final CheckBox check = new CheckBox(this);
				check.setText(option.getValue());
				check.setChecked(option.isSelected());
				check.setTag(R.id.register_custom_profile_field_0, option.getKey());
				group.addView(check);
			}
			final TextView text = new TextView(this);
			text.setText(field.getTitle());
			layout.addView(text);
			layout.addView(group);
			layout.setPadding(0, 0, 0, 8);
			view = layout;
		} else if (field.getType().equals("textarea")) {
			final EditText edit = new EditText(this);
			edit.setTag(R.id.register_custom_profile_field_0, field.getProfilefieldname());
			edit.setTag(R.id.register_custom_profile_field_1, "textarea");
			edit.setHint(field.getTitle());
			// A multi-line box: at least four lines high, with the text starting from the top.
			edit.setMinLines(4);
			edit.setGravity(Gravity.TOP);
			view = edit;
		}
		return view;
	}

	/**
	 * Success hands the response to onSettingsUpdated before enabling the inputs, so the custom
	 * fields exist before the user can act; errors and cancels leave the inputs disabled.
	 */
	private IServerRequest.ServerRequestListener<RegisterResponse> createRegisterServerRequestListener() {
		final IServerRequest.ServerRequestListener<RegisterResponse> campaignListListener = new IServerRequest.ServerRequestListener<RegisterResponse>() {

			@Override
			public void onServerRequestSuccess(final RegisterResponse response) {
				onSettingsUpdated(response);
				setEnabledAll(true);
				hideInderterminateProgressBar();
			}

			@Override
			public void onServerRequestError(final AppError error) {
				hideInderterminateProgressBar();
				showDialog(error);
			}

			@Override
			public void onServerRequestCanceled() {
				hideInderterminateProgressBar();
			}
		};
		return campaignListListener;
	}

	/**
	 * Back closes the rules overlay and is consumed while it is showing; any other key, or Back
	 * with no overlay, goes to the base activity.
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		final boolean result;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && showingRules) {
			hideRulesFrame();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Callback received when a date is set.
	 */
	private final DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		// The picker gives a 0-based month, so March 5, 2001 arrives as monthOfYear 2 and is
		// stored as mMonth 3 with the text "3-5-2001".
		public void onDateSet(final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
			mYear = year;
			// Years before 1905 are raised to 1905; only the stored year changes, not the picker
			// itself.
			if (mYear < 1905) {
				mYear = 1905;
			}
			mMonth = monthOfYear+1;
			mDay = dayOfMonth;
			dateOfBirth.setText(new StringBuilder().append(mMonth).append("-").append(mDay)
					.append("-").append(mYear));

			// Every date that is set triggers a server age check, which may update the settings
			// and the under-13 flag.
			doRegisterCheckDate();
		}
	};

	/**
	 * Besides the date picker and the Facebook-linked prompt, every id, including the string
	 * resource ids passed to showDialog in this class, is built by DialogHelper.
	 */
	@Override
	protected Dialog onCreateDialog(final int id) {
		final Dialog dialog;
		switch (id) {
			case DATE_DIALOG_ID: {
				dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth - 1, mDay);
				break;
			}
			// The string resource id itself serves as the dialog id, so showDialog with this id
			// reaches this case rather than DialogHelper.
			case R.string.register_dialog_facebook_already_linked: {
				final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						// Yes means the account is already linked, so the user goes home and this
						// screen closes; No prefills the form from Facebook and logs out of the
						// forum so a new account can be registered.
						if (which == DialogInterface.BUTTON_POSITIVE) {
							goToHome();
							finish();
						} else if (which == DialogInterface.BUTTON_NEGATIVE) {
							fillFbUserDetails();
							doLogout();
						}
					}
				};
				dialog = new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setMessage(this.getString(R.string.register_dialog_facebook_already_linked, getString(R.string.app_name)))
					.setPositiveButton(R.string.dialog_yes_button_text, onClickListener)
					.setNegativeButton(R.string.dialog_no_button_text, onClickListener)
					.create();
				break;
			}
			default: {
				dialog = DialogHelper.onCreateDialog(this, id);
			}
		}
		return dialog;
	}

	/**
	 * The method is synchronized and checks isCheckingDate, so a date picked while a check is
	 * running is not sent; each callback clears the flag.
	 */
	private synchronized void doRegisterCheckDate() {
		if (!isCheckingDate) {
			isCheckingDate = true;
			showInderterminateProgressBar();
			// Sends the date currently stored in the fields; the success response goes through
			// onSettingsUpdated just like the initial settings.
			ServicesManager.getServerRequestBuilder().buildRegisterCheckDateServerRequest(mMonth, mDay, mYear, new IServerRequest.ServerRequestListener<RegisterResponse>() {
				@Override
				public void onServerRequestSuccess(final RegisterResponse body) {
					// Any successful check clears an under-13 flag left from an earlier date.
					isUserAgeUnder13 = false;
					isCheckingDate = false;
					onSettingsUpdated(body);
					hideInderterminateProgressBar();
				}

				@Override
				public void onServerRequestError(final AppError error) {
					isCheckingDate = false;
					hideInderterminateProgressBar();
					// Codes are matched with contains, not equals; an under-13 denial sets the
					// flag that onClickSubmit checks when useCoppa is 2, and an
					// unexpected-response code is not shown to the user.
					if (error.getCode().contains(ErrorCodes.REGISTRATION_UNDER_13_DENIED)) {
						isUserAgeUnder13 = true;
						showDialog(R.string.register_must_be_13_and_above);
					} else if (!error.getCode().contains(ErrorCodes.UNEXPECTED_SERVER_RESPONSE_ERROR_CODE)) {
						showDialog(error);
					}
				}

				@Override
				public void onServerRequestCanceled() {
					isCheckingDate = false;
					hideInderterminateProgressBar();
				}
			}).asyncExecute();
		}
	}

	/**
	 * Checks run in a fixed order and stop at the first failure with a dialog: username, both
	 * passwords, matching passwords, email, birth date, the COPPA age rule, and finally the rules
	 * checkbox.
	 */
	public void onClickSubmit(final View v) {
		// Text fields are trimmed, so a password that is only spaces counts as missing.
		final String usernameS = username.getText().toString().trim();
		final String passwordS = password.getText().toString().trim();
		String confirmPasswordS = confirmPassword.getText().toString().trim();
		final String emailS = emailAddress.getText().toString().trim();
		String parentEmail = parentEmailAddress.getText().toString().trim();
		String fbid = null;
		String fbusername = null;
		String signedRequest = null;
		// Facebook data is sent only while the session is valid; otherwise the three values stay
		// null.
		if (facebookUtils.get().isSessionValid()) {
			fbid = facebookUtils.getUserid();
			fbusername = facebookUtils.getUsername();
			signedRequest = facebookUtils.getSignedRequest();
		}

		// The username is trimmed before this check, so a username of only spaces is reported as
		// missing.
		if (!usernameS.equals("")) {
			if (StringUtils.isEmpty(passwordS) || StringUtils.isEmpty(confirmPasswordS)) {
				showDialog(R.string.register_dialog_passwordmissing);
			} else {
				if (passwordS.equals(confirmPasswordS)) {
					boolean emailOk = emailAddress.getVisibility() == View.VISIBLE && email.matcher(emailS).matches();
					boolean parentEmailOk = parentEmailAddress.getVisibility() == View.VISIBLE && email.matcher(parentEmail).matches();
					if (!emailOk && !parentEmailOk) {
						showDialog(R.string.register_dialog_emailinvalid);
					} else if (dateOfBirth.getText().toString().equals("")) {
						showDialog(R.string.register_dialog_dob);
					} else if (regResponse == null || regResponse.getUseCoppa() != 2 || !isUserAgeUnder13) {
						if (acceptRules.isChecked()) {
							showInderterminateProgressBar();
							// The local list shadows the fields layout field inside this block; it
							// holds only the custom fields that have a value.
							List<CustomProfileField> fields = buildCustomProfileFields();
							ServicesManager.getServerRequestBuilder().buildRegisterAddMemberServerRequest(usernameS, emailS,
									passwordS, mMonth, mDay, mYear, parentEmail,
									fbid, fbusername, signedRequest, fields, createRegisterAddMemberServerRequestListener()).asyncExecute();
						} else {
							showDialog(R.string.register_dialog_acceptrules);
						}
					} else {
						showDialog(R.string.register_must_be_13_and_above);
					}
				} else {
					showDialog(R.string.register_dialog_passwordmismatch);
				}
			}
		} else {
			showDialog(R.string.register_dialog_usernamemissing);
		}
	}

	/**
	 * Success is decided by the response string: moderation or email confirmation closes the
	 * screen after the toast, a completed registration logs in, and any other string is shown as
	 * an unexpected-response error.
	 */
	private IServerRequest.ServerRequestListener<RegisterAddMemberResponse> createRegisterAddMemberServerRequestListener() {
		final IServerRequest.ServerRequestListener<RegisterAddMemberResponse> celebrityListener = new IServerRequest.ServerRequestListener<RegisterAddMemberResponse>() {
			@Override
			public void onServerRequestSuccess(final RegisterAddMemberResponse response) {
				if ("moderateuser".equals(response.getResponse())) {
					hideInderterminateProgressBar();
					showToast(R.string.register_dialog_success_moderate, new Runnable() {

						@Override
						public void run() {
							finish();
						}
					});
				} else if ("registeremail".equals(response.getResponse())) {
					hideInderterminateProgressBar();
					showToast(R.string.register_dialog_success_email, new Runnable() {

						@Override
						public void run() {
							finish();
						}
					});
				} else if ("registration_complete".equals(response.getResponse())) {
					hideInderterminateProgressBar();
					showToast(R.string.register_dialog_success, new Runnable() {

						@Override
						public void run() {
							// Logs in with the text now in the fields, trimmed like the values
							// sent for registration.
							doLogin(username.getText().toString().trim(), password.getText().toString().trim());
						}
					});
				} else {
					// The progress bar is hidden in every branch before any message is shown.
					hideInderterminateProgressBar();
					showDialog(
							new AppError(ErrorCodes.UNEXPECTED_SERVER_RESPONSE_ERROR_CODE));
				}
			}

			@Override
			public void onServerRequestError(final AppError error) {
				hideInderterminateProgressBar();
				// Codes are matched with contains and in this order, so a code holding several
				// markers shows only the first matching message.
				if (error.getCode().contains(
						"usernametaken")) {
					showDialog(R.string.register_user_name_taken);
				} else if (error.getCode().contains(ErrorCodes.REQUIRED_FIELD_X_MISSING_OR_INVALID)) {
					showDialog(getString(R.string.register_field_missing, error.getExtra()));
				} else if (error.getCode().contains("invalid_username_specified_minlength_x")) {
					hideInderterminateProgressBar();
					showDialog(getString(R.string.invalid_username_too_short));
				} else if (error.getCode().contains("invalid_username_specified_maxlength_x")) {
					hideInderterminateProgressBar();
					showDialog(getString(R.string.invalid_username_too_long));
				} else if (error.getCode().contains(ErrorCodes.FIELD_MISSING_PARENT_EMAIL)) {
					hideInderterminateProgressBar();
					showDialog(getString(R.string.register_field_missing,
							getString(R.string.register_parentemail)));
				} else if (error.getCode().contains(ErrorCodes.REGISTRATION_UNDER_13_DENIED)) {
					hideInderterminateProgressBar();
					showDialog(getString(R.string.register_must_be_13_and_above));
				} else if (error.getCode().contains("emailtaken")) {
					showDialog(R.string.register_email_taken);
				} else {
					showDialog(error);
				}
			}

			@Override
			public void onServerRequestCanceled() {
				hideInderterminateProgressBar();
			}
		};
		return celebrityListener;
	}

	/**
	 * Reads back the widgets made by getViewFromProfileField and uses the type tag to decide how;
	 * label TextViews fall through every branch and are skipped.
	 */
	private List<CustomProfileField> buildCustomProfileFields() {
		ArrayList<CustomProfileField> fields = new ArrayList<CustomProfileField>();
		for (final View view : customFields) {
			// Is null for label views; that does no harm, since labels are not LinearLayouts and
			// so fieldType is never read for them.
			String fieldType = (String) view.getTag(R.id.register_custom_profile_field_1);
			if (view instanceof LinearLayout) {
				// A checkbox or multi-select field is always sent, even with no options checked,
				// as an empty option list.
				if (fieldType.equals("checkbox") || fieldType.equals("select_multiple")) {
					CustomProfileField field = new CustomProfileField();
					field.setType(fieldType);
					field.setProfilefieldname((String) ((LinearLayout) view).getTag(R.id.register_custom_profile_field_0));
					ArrayList<CustomProfileField.OptionData> options = new ArrayList<CustomProfileField.OptionData>();
					// Child 0 is the title TextView and child 1 the group of option boxes,
					// following the order in which getViewFromProfileField adds them.
					LinearLayout container = (LinearLayout) ((LinearLayout) view).getChildAt(1);
					for (int i = 0; i < container.getChildCount(); i++) {
						CheckBox c = (CheckBox) container.getChildAt(i);
						if (c.isChecked()) {
							// Only the key tag and the checked state are sent; the option text is
							// left empty.
							options.add(field.new OptionData("", (Integer)((View)c).getTag(R.id.register_custom_profile_field_0), true));
						}
					}
					field.setOptions(options);
					fields.add(field);
				} else if (fieldType.equals("radio")) {
					CustomProfileField field = new CustomProfileField();
					field.setType(fieldType);
					field.setProfilefieldname((String) ((LinearLayout) view).getTag(R.id.register_custom_profile_field_0));
					RadioGroup container = (RadioGroup) ((LinearLayout) view).getChildAt(1);
					// A radio field with nothing selected is left out of the result entirely.
					if (container.getCheckedRadioButtonId() != -1) {
						// Searches only this group for the id; the buttons got time-based ids
						// in getViewFromProfileField.
						RadioButton selectedOption = (RadioButton) container.findViewById(container.getCheckedRadioButtonId());
						CustomProfileField.OptionData option = field.new OptionData("", (Integer)selectedOption.getTag(R.id.register_custom_profile_field_0), true);
						field.setOptions(Arrays.asList(option));
						fields.add(field);
					}
				}
			} else if (view instanceof EditText) {
				CustomProfileField field = new CustomProfileField();
				field.setType(fieldType);
				EditText e = (EditText) view;
				// Empty inputs and text areas are left out; non-empty text is sent untrimmed.
				if (!e.getText().toString().equals("")) {
					field.setCurrentvalue(e.getText().toString());
					field.setProfilefieldname((String) ((EditText) view).getTag(R.id.register_custom_profile_field_0));
					fields.add(field);
				}
			} else if (view instanceof Spinner) {
				CustomProfileField field = new CustomProfileField();
				field.setType(fieldType);
				Spinner s = (Spinner) view;
				// getSelectedView is null when no item view is shown, for example when there are
				// no options, and then the field is skipped.
				if (s.getSelectedView() != null) {
					// The option takes the field name tag as its first value and the selected
					// option's key as its second.
					@SuppressWarnings("unchecked")
					int key = ((List<Integer>) s.getTag()).get(s.getSelectedItemPosition());
					CustomProfileField.OptionData option = field.new OptionData(
							(String) s.getTag(R.id.register_custom_profile_field_0),
							key, true);
					field.setOptions(Arrays.asList(option));
					field.setProfilefieldname((String) s.getTag(R.id.register_custom_profile_field_0));
					fields.add(field);
				}
			}
		}
		return fields;
	}

	/**
	 * Used after a completed registration; on success it opens the home screen, and on error it
	 * shows the error and stays on this screen.
	 */
	protected void doLogin(final String username, final String password) {
		IAuthenticator auth = ServicesManager.getAuthenticator();
		auth.login(new IAuthenticator.AuthenticatorListener() {
			@Override
			public void onSuccess() {
				hideInderterminateProgressBar();
				goToHome();
			}

			@Override
			public void onError(final AppError error) {
				showDialog(error);
				hideInderterminateProgressBar();
			}

			@Override
			public void onCanceled() {
				hideInderterminateProgressBar();
			}
		},username, password);
	}

	/**
	 * Starts the home activity but does not finish this one; the linked-account dialog calls
	 * finish() itself.
	 */
	private void goToHome() {
		NavigationActivityHelper.startHomeActivity(this);
	}

	@Override
	public boolean showMainMenu() {
		boolean result = false;
		return result;
	}

	/**
	 * Copies the Facebook username and email into the form and, when a birth date is known,
	 * converts it into the 1-based month, day and year that onDateSet would store.
	 */
	private void fillFbUserDetails() {
		username.setText(facebookUtils.getUsername());
		emailAddress.setText(facebookUtils.getEmail());
		if (facebookUtils.getBirthdate() != null) {
			Calendar cal = GregorianCalendar.getInstance();
			cal.setTime(facebookUtils.getBirthdate());
			cal.getTimeInMillis();
			// Calendar.MONTH is 0-based, so January gives 0 and is stored as 1.
			mMonth = cal.get(Calendar.MONTH)+1;
			mDay = cal.get(Calendar.DAY_OF_MONTH);
			mYear = cal.get(Calendar.YEAR);
			dateOfBirth.setText(new StringBuilder().append(mMonth).append("-").append(mDay).append("-").append(mYear));
			// Unlike a date picked by hand, a Facebook birth date is checked only when useCoppa is
			// 2.
			if (regResponse != null && regResponse.getUseCoppa() == 2) {
				doRegisterCheckDate();
			}
		}
	}


    /**
     * Whatever the details request returns, the next step is always a forum login with the
     * Facebook signed request.
     */
    private void checkFacebookLink() {
		facebookUtils.getFbUserDetails(new BaseRequestListener() {
			@Override
			public void onComplete(final String response, final Object state) {
				doVbLoginFacebook();
			}
		});
    }

	/**
	 * Acts only when a forum user is logged in; errors and cancels are ignored.
	 */
	private void doLogout() {
		IAuthenticator authenticator = ServicesManager.getAuthenticator();
		if (authenticator.isUserLogged()) {
			authenticator.logout(new IAuthenticator.AuthenticatorListener() {
				@Override
				public void onSuccess() {
					facebookButton.setImageResource(R.drawable.button_fblogout);
				}

				@Override
				public void onError(final AppError error) {
				}

				@Override
				public void onCanceled() {
				}
			});
		}
	}

    /**
     * Tries to log in to the forum with the Facebook signed request, to learn whether this
     * Facebook account is already linked.
     */
    private void doVbLoginFacebook() {
    	showInderterminateProgressBar();
		// Login facebook.
		final String signedRequest = facebookUtils.getSignedRequest();
		IAuthenticator authenticator = ServicesManager.getAuthenticator();

		authenticator.loginFacebook(
				new IAuthenticator.AuthenticatorListener() {
					@Override
					public void onSuccess() {
						hideInderterminateProgressBar();
						// A successful login means a linked forum account exists, so the user is
						// asked whether to continue with it.
						showDialog(R.string.register_dialog_facebook_already_linked);
					}

					@Override
					public void onError(final AppError error) {
						hideInderterminateProgressBar();
						// Any login error is taken as no linked account, and the form is prefilled
						// from Facebook.
						fillFbUserDetails();
					}

					 @Override
					 public void onCanceled() {
						 hideInderterminateProgressBar();
					 }
				 },signedRequest);
    }

	/**
	 * After a Facebook login succeeds the link check runs again; a failed login is ignored.
	 */
	private class FbAPIsAuthListener implements SessionEvents.AuthListener {

		public void onAuthSucceed(final Bundle b) {
			checkFacebookLink();
		}

		public void onAuthFail(final String error) {
		}
	}

	/**
	 * Shows progress during Facebook logout and, once it finishes, logs out of the forum too.
	 */
	private class FbAPIsLogoutListener implements SessionEvents.LogoutListener {
		public void onLogoutBegin() {
			showInderterminateProgressBar();
		}

		public void onLogoutFinish() {
			doLogout();
			hideInderterminateProgressBar();
		}
	}

}
