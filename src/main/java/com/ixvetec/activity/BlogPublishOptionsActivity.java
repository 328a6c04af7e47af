/*
 * Lets the user edit a blog post's publish options: category, publish status, an optional custom
 * publish date and time, and whether comments are allowed. It starts from a BlogPublishOptions
 * object passed in the launching intent under "BLOG_OPTIONS". Each change writes into that same
 * object, puts it back into outIntent under the same key and calls setResult with RESULT_OK, so
 * the caller receives the latest state whenever the activity finishes. Picking the status at
 * position 1 starts a chain: the date dialog, then the time dialog, then the chosen values are
 * copied into the options and shown in the date and time labels. Cancelling either dialog puts the
 * status spinner back to the stored position.
 */
package com.ixvetec.activity;

import android.app.AlertDialog;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ixvetec.build_506.R;
import com.ixvetec.model.beans.BlogPublishOptions;

import java.util.ArrayList;
import java.util.Calendar;

public class BlogPublishOptionsActivity extends BaseActivity {
	/**
	 * Shared, mutable options object; every listener edits it in place and republishes it as the
	 * activity result.
	 */
	private BlogPublishOptions options;
	private Spinner BlogPostOptionsCategory;
	private CheckBox BlogPostOptionsComments;
	private Spinner BlogPostOptionsPublishStatus;
	private Intent inIntent;
    /**
     * Captured once when the activity is constructed, so the date and time dialogs open on this
     * moment rather than on any date already stored in the options.
     */
    private final Calendar c = Calendar.getInstance();
    private ArrayList<String> CategoryNames;

    private TextView Title;
    private TextView DateText;
    private TextView TimeText;

	/**
	 * Single result intent reused by every listener; each putExtra overwrites the previous
	 * BLOG_OPTIONS entry.
	 */
	private Intent outIntent = new Intent();

	/**
	 * Date picked in the date dialog, held here until the time dialog completes; monthOfYear is
	 * zero-based as delivered by DatePicker.
	 */
	private int year;
	private int monthOfYear;
	private int dayOfMonth;
    /**
     * Dialog ids passed to showDialog and switched on in onCreateDialog.
     */
    static final int DATE_DIALOG_ID = 0;
    static final int TIME_DIALOG_ID = 1;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.blog_post_options);

            inIntent= getIntent();

            // Get the UI text label for this Activity.
            Title = (TextView) findViewById(R.id.title_text);
            Title.setText(getActivityTitle());
            initializeOptions();
            // The extra must be present, because every later step reads options without a null
            // check.
            options = (BlogPublishOptions)inIntent.getSerializableExtra("BLOG_OPTIONS");
            
            CategoryNames = options.getCategoryNameList();
            BlogPostOptionsCategory = (Spinner) findViewById(R.id.blog_post_options_category_spinner);
            // With no category names, no adapter or listener is set on the category spinner, so
            // the category fields in options stay as received.
            if(CategoryNames.size()>0){
                ArrayAdapter<String> categoriesadapter = new ArrayAdapter<String>(this,
                                android.R.layout.simple_spinner_item, CategoryNames);
                categoriesadapter
                                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                BlogPostOptionsCategory.setAdapter(categoriesadapter);
                if(!categoriesadapter.isEmpty()){
                	// Restores the previously chosen category; the stored position must lie within
                	// the name list.
                	BlogPostOptionsCategory.setSelection(options.getCategoryPos());
                }
                BlogPostOptionsCategory.setOnItemSelectedListener(new CategoryListener());
                BlogPostOptionsCategory.setVisibility(View.VISIBLE);
            }

            BlogPostOptionsPublishStatus = (Spinner) findViewById(R.id.blog_post_options_publish_status_spinner);
            ArrayAdapter<CharSequence> publishoptionsadapter = ArrayAdapter
                            .createFromResource(this, R.array.blog_publish_status_array,
                                            android.R.layout.simple_spinner_item);
            publishoptionsadapter
                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            BlogPostOptionsPublishStatus.setAdapter(publishoptionsadapter);

            if(!publishoptionsadapter.isEmpty()){
            	// Restores the stored status position so the spinner matches the options received.
            	BlogPostOptionsPublishStatus.setSelection(options.getPublishStatusPos());
            }
            BlogPostOptionsPublishStatus.setOnItemSelectedListener(new PublishStatusListener());

            BlogPostOptionsComments = (CheckBox) findViewById(R.id.blog_post_options_comments_checkbox);
            // The checkbox starts from the stored flag; the click listener copies the new checked
            // state back and republishes the result.
            BlogPostOptionsComments.setChecked(options.getAllowComments());
            BlogPostOptionsComments.setOnClickListener(new View.OnClickListener(){

    			@Override
    			public void onClick(View v) {
    				options.setAllowComments(BlogPostOptionsComments.isChecked());
    				outIntent.putExtra("BLOG_OPTIONS", options);
    				setResult(RESULT_OK, outIntent);
    			}            	
            });
            
            DateText = (TextView) findViewById(R.id.blog_post_options_date_text);
            TimeText = (TextView) findViewById(R.id.blog_post_options_time_text);        
    }
    
    /**
	 * Get the UI text label for this Activity.
	 */
	public String getActivityTitle() {
		return getString(R.string.blogs_new_button);
	}
    
    /**
     * Set-up the default content for each Dialog according the the Dialog ID used.
     */
	protected Dialog onCreateDialog(int id) {
        // Android calls this once per id and reuses the dialog afterwards, so listeners and
        // initial picker values are set only on first creation.
        Dialog dialog = null;
        switch (id) {
        case DATE_DIALOG_ID:
            dialog = new DatePickerDialog(this,  DateListener , c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            
            // Backing out of the date dialog reverts the status spinner to the stored position,
            // since position 1 is only stored once a time has been set.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {	
					BlogPostOptionsPublishStatus.setSelection(options.getPublishStatusPos());
				}
			});
            
            ((AlertDialog)dialog).setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Setting a negative button replaces the dialog's own Cancel, so the same
                    // revert is repeated here for an explicit Cancel press.
                    if (which == DialogInterface.BUTTON_NEGATIVE) {
                    	BlogPostOptionsPublishStatus.setSelection(options.getPublishStatusPos());
                    }
                }
            });
            break;
        case TIME_DIALOG_ID:
            // The last argument, false, selects a 12-hour clock display in the picker.
            dialog = new TimePickerDialog(this, TimeListener, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false);
            
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {	
					BlogPostOptionsPublishStatus.setSelection(options.getPublishStatusPos());
				}
			});
            
            ((AlertDialog)dialog).setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_NEGATIVE) {
                    	BlogPostOptionsPublishStatus.setSelection(options.getPublishStatusPos());
                    }
                }
            });
            break;
        }
        return dialog;
    }

	/**
	 * Listener to update PublishStatus -- try to open Calendar/Date -- and
	 * to return values to parent Activity.
	 */
    public class PublishStatusListener implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        	// The status label is stored before the branch, so even position 1 records its text at
        	// once while its position waits for the time dialog.
        	options.setPublishStatus ( parent.getItemAtPosition(pos).toString());
        	
        	outIntent.putExtra("BLOG_OPTIONS", options);
			setResult(RESULT_OK, outIntent);
			
			// While the skip flag is set, selecting position 1 opens no dialog; the flag is
			// cleared only when another status is selected.
			if(pos == 1){ // custom publish date and time
				if(!options.getSkipDateInput())
					showDialog(DATE_DIALOG_ID);
			}
			else{
				options.setPublishStatusPos(pos);
				if(options.getSkipDateInput())
					options.setSkipDateInput(false);
				// Any other status hides the custom date and time labels, but the date and time
				// fields in options are left as they were.
				DateText.setVisibility(View.GONE);
        		TimeText.setVisibility(View.GONE);
			}
        }

        public void onNothingSelected(AdapterView<?> arg0) {
        	// Nothing to do.
        }
    }
    
    public class CategoryListener implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        	options.setCategoryName(parent.getItemAtPosition(pos).toString());
        	options.setCategoryPos(pos);
        	// Category ids are looked up by the same index as the names. The id list must be at
        	// least as long as the name list, or get throws IndexOutOfBoundsException.
        	options.setCategoryId(options.getCategoryIdList().get(pos));
        	outIntent.putExtra("BLOG_OPTIONS", options);
			setResult(RESULT_OK, outIntent);
        }

        public void onNothingSelected(AdapterView<?> arg0) {
        	// Nothing to do.
        }
    }

    private DatePickerDialog.OnDateSetListener DateListener =
        new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear,
                    int dayOfMonth) {
                // The date is only stashed in fields here, and options is not touched until a time
                // is chosen. Cancelling the time dialog therefore leaves the old date in options.
                BlogPublishOptionsActivity.this.year = year;
                BlogPublishOptionsActivity.this.monthOfYear = monthOfYear;
                BlogPublishOptionsActivity.this.dayOfMonth = dayOfMonth;
                showDialog(TIME_DIALOG_ID);
            }
        };
    
    private TimePickerDialog.OnTimeSetListener TimeListener = 
        new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                options.setHour(hourOfDay);
                options.setMinute(minute);
                options.setYear(year);
                options.setMonth(monthOfYear);
                options.setDay(dayOfMonth);
                // The custom status position 1 is stored only now, after both date and time are
                // known.
                options.setPublishStatusPos(1);
                outIntent.putExtra("BLOG_OPTIONS", options);
    			setResult(RESULT_OK, outIntent);
    			// The labels are filled from options rather than from the fields, so they show
    			// exactly what is returned to the caller.
    			updateDateTimeDisplay();
    			DateText.setVisibility(View.VISIBLE);
        		TimeText.setVisibility(View.VISIBLE);
            }
        };
        
	private void updateDateTimeDisplay() {
        // Example: month 2 and day 7 give "3-7-" followed by the year and a trailing space; the
        // date parts get no zero padding.
        DateText.setText(new StringBuilder()
			// Month is 0 based so add 1
			.append(options.getMonth() + 1)
			.append("-")
			.append(options.getDay())
			.append("-")
			.append(options.getYear())
			.append(" "));
        // Example: hour 9 and minute 5 give "09:05"; the hour stays in 24-hour form even though
        // the picker displays a 12-hour clock.
        TimeText.setText(new StringBuilder()
				.append(pad(options.getHour()))
				.append(":")
				.append(pad(options.getMinute())));
    }
	
	/**
	 * Left-pads single digits with a zero, so 7 becomes "07", while 10 and above are returned
	 * unchanged.
	 */
	private static String pad(int c) {
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }
	
	/**
	 * Stores the options field into the result intent as it is at the moment of the call and marks
	 * the result OK.
	 */
	private void initializeOptions(){
		outIntent.putExtra("BLOG_OPTIONS", options);
		setResult(RESULT_OK, outIntent);
	}
}
