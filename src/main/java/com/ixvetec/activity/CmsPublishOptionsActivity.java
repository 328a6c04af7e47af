/*
 * Lets the user edit an article's publishing options: section, categories, publish status and
 * date, and whether comments are allowed. The options arrive as a serialized ArticlePublishOptions
 * in the starting intent, and the same object is attached to the result intent with RESULT_OK at
 * once. onCreate starts two asynchronous server requests, one for the section list and one for the
 * category list. Their listeners fill the section spinner and the multi-choice category list and
 * mark the entries whose titles match the stored options. The UI handlers write each change into
 * that shared options object. Choosing a custom publish date opens a date dialog, which then opens
 * a time dialog.
 */
package com.ixvetec.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ixvetec.build_506.R;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.ArticlePublishOptions;
import com.ixvetec.model.beans.CmsCategory;
import com.ixvetec.model.beans.CmsSection;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.util.ServicesManager;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class CmsPublishOptionsActivity extends BaseActivity {
	
	// Intent actions and keys
	public static final String INTENT_ACTION_EDIT_CMS_OPTIONS = "INTENT_ACTION_EDIT_CMS_OPTIONS";
	/**
	 * When the starting intent has this action, the section spinner is disabled and gets no
	 * selection listener, so the section stays as received.
	 */
	public static final String INTENT_ACTION_EDIT_CMS_OPTIONS_LOCK_SECTION = "INTENT_ACTION_EDIT_CMS_OPTIONS_LOCK_SECTION";
	
	/**
	 * Key for the serialized ArticlePublishOptions, used both when reading the starting intent and
	 * when writing the result intent.
	 */
	public static final String INTENT_CMS_OPTION_DATA = "INTENT_CMS_OPTION_DATA";
	
	// Dialogs
	static final int DATE_DIALOG_ID = 1001;
	/**
	 * IDs passed to showDialog and matched in onCreateDialog; setting a date in the first dialog
	 * opens the second.
	 */
	static final int TIME_DIALOG_ID = 1002;
	
	// Help fields
	private TextView Title;
	/**
	 * Holds midnight of the date picked in the date dialog until the time dialog sets the hours
	 * and minutes and moves it into options.
	 */
	protected Date newPublishDate;
	
	// Intents, variables, arrays and adapters
	private Intent inIntent;
	private Intent outIntent;
	/**
	 * Shared object edited by every handler; onCreate calls its methods without a null check, so
	 * the starting intent must carry it.
	 */
	private ArticlePublishOptions options;
	private ArrayAdapter<CharSequence> publishOptionsAdapter;
	/**
	 * Captured once when the activity is created; the pickers open at this date and time, not at
	 * the moment the dialog is shown.
	 */
	private final Calendar calendar = Calendar.getInstance();
	/**
	 * Spinner position set in code from the stored publish mode; the first selection callback at
	 * that position is ignored; -1 means nothing is pending.
	 */
	private int initialPublishPos = -1;
	
	// Server requests
	private ServerRequest<List<CmsCategory>> cmsCategoryListServerRequest;
	private ServerRequest<List<CmsSection>> cmsSectionListServerRequest;
	
	// UI objects
	private ListView cmsCategoryListView;
	private Spinner cmsSectionSpinner, cmsPublishOptionsStatus;
	private TextView textPublishDate;
	private CheckBox cmsPostOptionsComments;
	
	// Data - to be saved
	List<CmsSection> cmsSections = null;
	List<CmsCategory> cmsCategories = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Getting intent and intent's action and data
		inIntent = getIntent();
		outIntent = new Intent();
		String action = inIntent.getAction();
		options = (ArticlePublishOptions) inIntent.getSerializableExtra(INTENT_CMS_OPTION_DATA);
		outIntent.putExtra(INTENT_CMS_OPTION_DATA, options);
		// Set before any edit, so leaving without changes still returns RESULT_OK with the options
		// as received.
		setResult(RESULT_OK, outIntent);
		
		// Setting new layout
		setContentView(R.layout.cms_post_options);
		
		// Setting title
		Title = (TextView) findViewById(R.id.title_text);
		Title.setText(getString(R.string.cms_title_publish_options));
		
		// Request for sections
		cmsSectionListServerRequest = ServicesManager.getServerRequestBuilder().buildCmsSectionListServerRequest(createCmsSectionListServerRequestListener());
		cmsSectionListServerRequest.asyncExecute();
		// Each of the two requests shows its own progress dialog, and each listener hides one on
		// success, error or cancel.
		showModalProgressDialog();
		
		// Selecting section for this article
		cmsSectionSpinner = (Spinner) findViewById(R.id.cms_post_options_section_spinner);
		
		// The constant is the receiver, so a null intent action simply takes the else branch.
		if (INTENT_ACTION_EDIT_CMS_OPTIONS_LOCK_SECTION.equalsIgnoreCase(action))
			cmsSectionSpinner.setEnabled(false);
		else {
			cmsSectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
					// The item is a CmsSection from the adapter built in populateSections.
					options.setSection((CmsSection) parent.getItemAtPosition(pos));
					
					outIntent.putExtra(INTENT_CMS_OPTION_DATA, options);
					setResult(RESULT_OK, outIntent);
					
				};
				
				public void onNothingSelected(AdapterView<?> parent) {
				}
				
			});
		}
		
		// Request for categories
		cmsCategoryListServerRequest = ServicesManager.getServerRequestBuilder().buildCmsCategoryListServerRequest(createCmsCategoryListServerRequestListener());
		cmsCategoryListServerRequest.asyncExecute();
		showModalProgressDialog();
		
		// Selecting categories for this article
		cmsCategoryListView = (ListView) findViewById(R.id.cms_post_options_category_listview);
		cmsCategoryListView.setClickable(true);
		
		// With CHOICE_MODE_MULTIPLE, set in populateCategories, a click toggles the checked state
		// before this runs, so isItemChecked gives the new state.
		cmsCategoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				CmsCategory cat = (CmsCategory) parent.getItemAtPosition(pos);
				
				if (cat == null) {
					showToast("null");
				}
				
				if (cmsCategoryListView.isItemChecked(pos)) {
					options.addCategory(cat);
				} else {
					options.removeCategory(cat);
				}
			    
				outIntent.putExtra(INTENT_CMS_OPTION_DATA, options);
				setResult(RESULT_OK, outIntent);
		}});
		
		
		// Setting publish options
		textPublishDate = (TextView)findViewById(R.id.cms_post_options_date_text);
		publishOptionsAdapter = ArrayAdapter.createFromResource(this, R.array.cms_publish_status_array, android.R.layout.simple_spinner_item);
		publishOptionsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cmsPublishOptionsStatus = (Spinner) findViewById(R.id.cms_post_options_publish_status_spinner);
		cmsPublishOptionsStatus.setAdapter(publishOptionsAdapter);
		
		// Publish modes map to spinner index mode - 1, for example mode 2 to index 1; a negative
		// mode leaves the spinner at its default first entry.
		if (options.getPublishMode() >= 0) {
			initialPublishPos = publishStatusToSpinnerIndex(options.getPublishMode());
			cmsPublishOptionsStatus.setSelection(initialPublishPos);
		}
		
		if (options.getPublishMode() == 2) {
			// dopisac bezposredni wybor daty
		}
		
		if (options.getPublishDate() != null) {
			textPublishDate.setText(options.getPublishDate().toLocaleString());	
		}
		
		// Shown at the start even when there is no date; updateDateTimeDisplay later hides it
		// except at position 1.
		textPublishDate.setVisibility(View.VISIBLE);
		cmsPublishOptionsStatus.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){

			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				
				// Example: stored mode 2 gives initialPublishPos 1, so the callback for that
				// initial selection returns here and the date dialog does not pop up on open. Any
				// callback clears the value, so later picks are handled.
				if (pos == initialPublishPos) {
					initialPublishPos = -1;
					return;
				}
				initialPublishPos = -1;
				
				// Position 0 publishes now with mode 1, position 1 picks a date that becomes mode
				// 2, and any other position means do not publish, with mode 3 and no date.
				switch (pos) {
				case 0:
					/* NOW */
					options.setPublishDate(new Date());
					options.setPublishMode(1);
					updateDateTimeDisplay();
					setResult(RESULT_OK, outIntent);
					break;
					
				case 1:
					/* OTHER */
					showDialog(DATE_DIALOG_ID);
					break;
					
				default:
					/* DON'T PUBLISH */
					options.setPublishDate(null);
					options.setPublishMode(3);
					updateDateTimeDisplay();
					setResult(RESULT_OK, outIntent);
					break;
				}
				
			}

			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		
		});
		
		cmsPostOptionsComments = (CheckBox)findViewById(R.id.cms_post_options_comments_checkbox);
		
		cmsPostOptionsComments.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				options.setComment(cmsPostOptionsComments.isChecked());
				outIntent.putExtra(INTENT_CMS_OPTION_DATA, options);
				setResult(RESULT_OK, outIntent);


			}
		});
		
		// Called after the listener is registered; setChecked does not fire an OnClickListener, so
		// this alone does not write options.
		cmsPostOptionsComments.setChecked(options.isEnableComments());
	}
	
	/**
	 * Shared by the error callbacks of both requests; it hides one progress dialog and shows the
	 * AppError through the base activity's showDialog.
	 */
	private void loadingError(AppError error) {
		// Handle all errors
		hideModalProgressDialog();
		this.cmsCategories = null;
		this.cmsSections = null;

		AppError appError = error;
		this.showDialog(appError);
	}

	/**
	 * Stored categories are matched to server items by title, so every server entry with a
	 * matching title gets checked. With no stored categories, nothing is checked.
	 */
	private void populateCategories(final List<CmsCategory> categories) {
		this.cmsCategories = categories;

		ArrayAdapter<CmsCategory> sectionsAdapter = new ArrayAdapter<CmsCategory>(CmsPublishOptionsActivity.this,
				android.R.layout.simple_list_item_multiple_choice, categories);
		cmsCategoryListView.setAdapter(sectionsAdapter);
		cmsCategoryListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		
		if (options.getCategories().size() > 0) {
			for (CmsCategory cat:options.getCategories()) {
				for(int i=0;i<cmsCategories.size();i++) {
					if (cmsCategories.get(i).getTitle().equals(cat.getTitle())) {
						cmsCategoryListView.setItemChecked(i, true);
					}
				}
			}
		}
		
		hideModalProgressDialog();
	}

	/**
	 * The loop does not stop at the first match, so the last section with a matching title is
	 * selected. Selecting it makes the spinner listener (when not locked) store the server's
	 * CmsSection instance in options.
	 */
	private void populateSections(List<CmsSection> sections) {
		cmsSections = sections;

		ArrayAdapter<CmsSection> sectionsAdapter = new ArrayAdapter<CmsSection>(CmsPublishOptionsActivity.this,
				android.R.layout.simple_spinner_item, sections);
		sectionsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		cmsSectionSpinner.setAdapter(sectionsAdapter);
			
		if (options.getSection() != null) {
			for(int i=0;i<cmsSections.size();i++) {
				if (cmsSections.get(i).getTitle().equals(options.getSection().getTitle())) {
					cmsSectionSpinner.setSelection(i);
				}
			}
		}
		
		hideModalProgressDialog();
	}
	
	/**
	 * Create server requests listeners for requests.
	 */
	private IServerRequest.ServerRequestListener<List<CmsCategory>> createCmsCategoryListServerRequestListener() {
		
		return new IServerRequest.ServerRequestListener<List<CmsCategory>>() {
			/**
			 * Called after a server request has successfully executed.
			 */
			public void onServerRequestSuccess(List<CmsCategory> response) {
				populateCategories(response);
			}

			/**
			 * Called after a server request executed with errors.
			 */
			public void onServerRequestError(AppError error) {
				loadingError(error);
			}

			/**
			 * Called after a server request has been canceled. *
			 */
			public void onServerRequestCanceled() {
				// A cancelled request only hides its dialog, and the list stays empty.
				hideModalProgressDialog();
			}
		};
	}
	
	private IServerRequest.ServerRequestListener<List<CmsSection>> createCmsSectionListServerRequestListener() {
		return new IServerRequest.ServerRequestListener<List<CmsSection>>() {
			/**
			 * Called after a server request has successfully executed.
			 */
			public void onServerRequestSuccess(List<CmsSection> response) {
				populateSections(response);
			}

			/**
			 * Called after a server request executed with errors.
			 */
			public void onServerRequestError(AppError error) {
				loadingError(error);
			}

			/**
			 * Called after a server request has been canceled. *
			 */
			public void onServerRequestCanceled() {
				hideModalProgressDialog();
			}
		};
	}	
	
	/**
	 * Managed dialogs are created once per ID and then reused by showDialog, so later openings
	 * reuse the first instance.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		
		switch (id) {
		case DATE_DIALOG_ID:
			
			DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
						
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// The month is zero-based, as the picker reports it; the result is midnight in
					// the default time zone.
					newPublishDate = new GregorianCalendar(year, monthOfYear, dayOfMonth).getTime();
					
						showDialog(TIME_DIALOG_ID);
				}
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			
			// Cancel puts the spinner back at the stored mode's index. If the stored mode is 1,
			// the spinner moves from 1 to 0, and that case runs again and resets the date to the
			// current time; for mode 2 the position is already 1, so no callback fires.
			datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					if (which == DialogInterface.BUTTON_NEGATIVE) {
						cmsPublishOptionsStatus.setSelection(publishStatusToSpinnerIndex(options.getPublishMode()));
					}
				}
			});
			
			dialog = datePickerDialog;
			break;
			
		case TIME_DIALOG_ID:
			
			// The false argument makes this a 12-hour picker, starting at the hour and minute in
			// calendar.
			TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
							
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					// options keeps the newPublishDate instance itself, and the next two calls
					// change that instance in place.
					options.setPublishDate(newPublishDate);
					options.getPublishDate().setHours(hourOfDay);
					options.getPublishDate().setMinutes(minute);
					
					options.setPublishMode(2);
					
					updateDateTimeDisplay();
				}
				
				
			}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
			
			timePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					if (which == DialogInterface.BUTTON_NEGATIVE) {
						cmsPublishOptionsStatus.setSelection(publishStatusToSpinnerIndex(options.getPublishMode()));
					}
				}
			});
			
			dialog = timePickerDialog;
			break;
			
		default:
			dialog = super.onCreateDialog(id);
		}
		
		return dialog;
	}
	
	/**
	 * Shows the date only for spinner position 1 with a non-null date; for "now" or "don't
	 * publish" the text is hidden.
	 */
	private void updateDateTimeDisplay() {
		Date date = options.getPublishDate();
		
		if (date != null && cmsPublishOptionsStatus.getSelectedItemPosition() == 1) {
			textPublishDate.setText(options.getPublishDate().toLocaleString());
			textPublishDate.setVisibility(View.VISIBLE);
		} else {
			textPublishDate.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Example with three spinner entries: mode 3 gives index 2, while mode 0 or mode 4 falls back
	 * to index 0.
	 */
	private int publishStatusToSpinnerIndex(int publishMode) {
		
		if (publishMode > 0 && publishMode <= publishOptionsAdapter.getCount())
			return publishMode - 1;
			else
		return 0;
		
	}
	
}
