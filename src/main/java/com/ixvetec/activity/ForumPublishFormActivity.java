/*
 * Builds a form for starting a forum thread, replying to one, quoting a post or editing a post,
 * chosen by the action of the launching intent. Before the submit button appears, a server request
 * fetches the forum's limits and prefix options into fields, and the prefix spinner is rebuilt
 * from them. On submit, those limits are checked locally, then a thread, reply or edit request is
 * sent. Forum passwords live in ForumPasswordHelper.Passwords under the forumID key: a
 * password-missing error opens a dialog that stores the password and repeats whichever step
 * failed. Limit fields can also be tightened by values in server error replies.
 */
package com.ixvetec.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.ixvetec.build_506.R;
import com.ixvetec.error.AppError;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.model.beans.Forum;
import com.ixvetec.model.beans.Post;
import com.ixvetec.model.beans.ThreadPrefixOptionGroup;
import com.ixvetec.model.beans.ThreadPrefixOptionGroupOption;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.apimethods.HashInfo;
import com.ixvetec.util.ForumPasswordHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ForumPublishFormActivity extends PublishFormActivity {
	
	/**
	 * Set from the server's HashInfo; when true, flattenPrefixGroups adds no "No prefix" entry and
	 * the spinner listener treats position 0 as a real choice.
	 */
	protected boolean prefixRequired;

  private View prefixContainer;
  private Spinner prefixSpinner;
	/**
	 * Prefix groups from the last HashInfo reply; updatePrefixUI hides the spinner when this is
	 * null or empty.
	 */
	private List<ThreadPrefixOptionGroup> prefixOptionGroups;
	
  /**
   * Limits from HashInfo: the thread pair is filled by setParentForum and the post pair by
   * setPostCharsLimits. Until a reply arrives they stay 0, but the submit button stays hidden
   * until then.
   */
  private int threadTitleMaxChars;
  private int threadPostMinChars;
  private int postTitleMaxChars;
  private int postPostMinChars;
  
  /**
   * Client-side limits that start permissive and are overwritten from numbers in server error
   * replies. For example, after a "tag_too_short_min_x" error with value "3", later submits reject
   * any tag shorter than 3 characters locally.
   */
  private int tagMinLength = 0;
  private int tagMaxLength = Integer.MAX_VALUE;	
  private int tagsMax = 25;
  private int messageMinLength = 0;
	
	/**
	 * Value of the chosen prefix option, or null for "No prefix" or before any choice; sent with
	 * new-thread and edit requests.
	 */
	private String prefixID = null;
  
  public static final String INTENT_EXTRA_FORUM = "com.ixvetec.activity.INTENT_EXTRA.forum";
  public static final String INTENT_EXTRA_POST = "com.ixvetec.activity.PublishFormActivity.post";
  public static final String INTENT_EXTRA_THREAD = "com.ixvetec.activity.PublishFormActivity.thread";
  public static final String INTENT_EXTRA_FORUMPASS = "com.ixvetec.activity.PublishFormActivity.forumpass";
  public static final String INTENT_ACTION_NEW_THREAD = "com.ixvetec.activity.PublishFormActivity.NEW_THREAD";
  public static final String INTENT_ACTION_REPLY_THREAD = "com.ixvetec.activity.PublishFormActivity.REPLY_THREAD";
  public static final String INTENT_ACTION_EDIT_POST = "com.ixvetec.activity.PublishFormActivity.EDIT_POST";
  public static final String INTENT_ACTION_QUOTE_POST = "com.ixvetec.activity.PublishFormActivity.QUOTE_POST";
  public static final int ACTIVITY_FOR_RESULT_FORUM_LIST = 2001;
  
  private Forum parentForum;
  private com.ixvetec.model.beans.Thread originalThread;
  private Post originalPost;
  
  private String action;
  
  private Button submitButton;

	/**
	 * Read from the INTENT_EXTRA_FORUMPASS extra and used only as the key for storing and reading
	 * passwords in ForumPasswordHelper.Passwords; an empty extra becomes null.
	 */
	private String forumID;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    submitButton = (Button) findViewById(R.id.publish_button_submit);
    
    prefixContainer = findViewById(R.id.publish_prefixes_container);
    prefixSpinner = ((Spinner) findViewById(R.id.publish_prefixes));
    
    // Check the intent that started this activity, and populate the proper fields.
    Intent intent = getIntent();
    action = intent.getAction();
    
    // Calling getStringExtra twice lets a missing or empty extra fall back to null, so every
    // password lookup in this activity uses the same null key in that case.
    forumID = StringUtils.isEmpty(intent.getStringExtra(INTENT_EXTRA_FORUMPASS)) ? null : intent.getStringExtra(INTENT_EXTRA_FORUMPASS);
    
    // Each branch shows the target's title and starts the matching limits request. Reply, edit and
    // quote forms have no tag input and no change-target button, because the target is fixed by
    // the passed thread or post.
    if (INTENT_ACTION_NEW_THREAD.equals(action)) {
    	Forum forum = (Forum) intent.getSerializableExtra(INTENT_EXTRA_FORUM);
    	setParentForum(forum);
    } else if (INTENT_ACTION_REPLY_THREAD.equals(action)) {
    	editorTags.setVisibility(View.GONE);			// disable tag inputs
    	com.ixvetec.model.beans.Thread thread = (com.ixvetec.model.beans.Thread) intent.getSerializableExtra(INTENT_EXTRA_THREAD);
    	setThread(thread);
    	setPostCharsLimits();
      View threadButton = findViewById(R.id.publish_button_change);
      threadButton.setVisibility(View.GONE);
    } else if (INTENT_ACTION_EDIT_POST.equals(action) || INTENT_ACTION_QUOTE_POST.equals(action)) {
    	editorTags.setVisibility(View.GONE);			// disable tag inputs
    	com.ixvetec.model.beans.Thread thread = (com.ixvetec.model.beans.Thread) intent.getSerializableExtra(INTENT_EXTRA_THREAD);
    	setThread(thread);
    	Post post = (Post) intent.getSerializableExtra(INTENT_EXTRA_POST);
    	setPost(post);
    	setPostCharsLimits();
      View threadButton = findViewById(R.id.publish_button_change);
      threadButton.setVisibility(View.GONE);
    }
    
    // The submit button stays hidden until a limits request succeeds, so the length checks in
    // onClickSubmit never run against unset limits.
    submitButton.setVisibility(View.GONE);
  }
  
  @Override
  protected Dialog onCreateDialog(int id) {
    Dialog dialog = null;
    switch(id) {
      // The string resource id doubles as the dialog id. Activity builds a managed dialog only
      // once per id, so the same dialog and input box are reused whenever the password prompt
      // opens again.
      case R.string.forum_password_dialog:
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(id);
        
        // Create layout params for this password field
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
  	    			  RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    	layoutParams.setMargins(8, 0, 8, 0);
	    	
	    	// Built in code rather than from a layout; the OK listener reads its text when
	    	// pressed.
	    	final EditText input = new EditText(this);
	    	input.setLayoutParams(layoutParams);
        alert.setView(input);
        
        // OK hands the typed text, which may be empty, to resubmitWithPassword. Cancel leaves the
        // form as is, with the submit button still hidden if the limits request failed.
        alert.setPositiveButton(R.string.dialog_ok_button_text, new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int whichButton) {
        		resubmitWithPassword(input.getText().toString());
        	}
        });
        
        alert.setNegativeButton(R.string.dialog_cancel_button_text, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Cancel
					}
				});
        
        dialog = alert.create();
        break;
      default:
        dialog = super.onCreateDialog(id);
    }
  
    return dialog;
  }
  
  /**
   * Stores the password under forumID, then repeats the step that needed it. If the limits are
   * loaded (submit button visible), it resubmits the form; otherwise it re-runs onCreate's
   * per-action branches to fetch the limits again.
   */
  protected void resubmitWithPassword(String password) {
  	// Both list dirty flags are set before the retry, whether or not it succeeds.
  	SharedPreferencesHelper.setPreference(getApplicationContext(), "postListDirty", true);
    SharedPreferencesHelper.setPreference(getApplicationContext(), "threadListDirty", true);
    
    // Store the password and submit the original request again
  	ForumPasswordHelper.Passwords.put(forumID, password);
  	// Submit visibility shows which request failed: it becomes visible only after a limits request
  	// succeeds, so a hidden button means the limits fetch still needs the password.
  	if (submitButton.getVisibility() == View.VISIBLE) {
  		onClickSubmit(null);
  	} else {
  		// Ugly hack... if the submit button hasn't been loaded yet,
  		// then we can simulate an onCreate call when we've got a
  		// password once again!
	    Intent intent = getIntent();
	    // Resets the action field from the intent before choosing a branch, the same way onCreate
	    // does.
	    action = intent.getAction();
	    
	    if (INTENT_ACTION_NEW_THREAD.equals(action)) {
	    	Forum forum = (Forum) intent.getSerializableExtra(INTENT_EXTRA_FORUM);
	    	setParentForum(forum);
	    } else if (INTENT_ACTION_REPLY_THREAD.equals(action)) {
	    	editorTags.setVisibility(View.GONE);			// disable tag inputs
	    	com.ixvetec.model.beans.Thread thread = (com.ixvetec.model.beans.Thread) intent.getSerializableExtra(INTENT_EXTRA_THREAD);
	    	setThread(thread);
	    	setPostCharsLimits();
        View threadButton = findViewById(R.id.publish_button_change);
        threadButton.setVisibility(View.GONE);
	    } else if (INTENT_ACTION_EDIT_POST.equals(action) || INTENT_ACTION_QUOTE_POST.equals(action)) {
	    	editorTags.setVisibility(View.GONE);			// disable tag inputs
	    	com.ixvetec.model.beans.Thread thread = (com.ixvetec.model.beans.Thread) intent.getSerializableExtra(INTENT_EXTRA_THREAD);
	    	setThread(thread);
	    	Post post = (Post) intent.getSerializableExtra(INTENT_EXTRA_POST);
	    	setPost(post);
	    	setPostCharsLimits();
        View threadButton = findViewById(R.id.publish_button_change);
        threadButton.setVisibility(View.GONE);
	    }
	    
	    submitButton.setVisibility(View.GONE);
  	}
  }  
  
  @Override
  protected int getActivityTitle() {
    // Any unrecognized action keeps the new-thread title because no branch matches it.
    int title = R.string.publish_title_new_thread;
    
    Intent intent = getIntent();
    String action = intent.getAction();
    if (INTENT_ACTION_NEW_THREAD.equals(action)) {
      title = R.string.publish_title_new_thread;
    } else if (INTENT_ACTION_REPLY_THREAD.equals(action) || INTENT_ACTION_QUOTE_POST.equals(action)) {
      title = R.string.publish_title_reply_thread;
    } else if (INTENT_ACTION_EDIT_POST.equals(action)) {
      title = R.string.publish_title_edit_post;
    }
    return title;
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {    
    switch (requestCode) {
    case ACTIVITY_FOR_RESULT_FORUM_LIST:
      // The forum picker returns the chosen forum in the same extra used to launch a new thread; a
      // cancelled pick leaves the current forum and limits unchanged.
      if (resultCode == RESULT_OK) {
        Forum forum = (Forum) data.getSerializableExtra(INTENT_EXTRA_FORUM);
        setParentForum(forum);
      }
      break;
    default:
      super.onActivityResult(requestCode, resultCode, data);
    }
  }
  
  /**
   * Shows the forum title, then requests that forum's new-thread settings. Each call, including
   * one after a forum change, starts a new request, and the reply overwrites the thread limits,
   * prefix groups, prefix requirement and tag maximum.
   */
  private void setParentForum(final Forum forum) {
    this.parentForum = forum;
    this.publishAtTitle.setText(parentForum.getTitle());
    
    IServerRequest.ServerRequestListener<HashInfo> serverRequestListener = new IServerRequest.ServerRequestListener<HashInfo>() {
      public void onServerRequestSuccess(HashInfo response) {
      	final boolean tagOption = response.isTagOption();
      	threadTitleMaxChars = response.getTitleMaxChars();
      	threadPostMinChars = response.getPostMinChars();
        prefixOptionGroups = response.getPrefixOptionGroups();
      	prefixRequired = response.isPrefixRequired();
      	// Overwrites the default of 25, so the tag-count check in onClickSubmit uses the forum's
      	// own maximum from here on.
      	tagsMax = response.getMaxTags();
        updatePrefixUI();
      	// Use this to determine whether or not to show and disable the "tags" option
      	if (tagOption) {
      		editorTags.setVisibility(View.VISIBLE);
      		tagsWarning.setVisibility(View.VISIBLE);
      		String publishTagWarning = getString(R.string.publish_tag_warning);
      		// The warning text contains the literal "25", which is replaced by the server's
      		// maximum. For example, with getMaxTags() returning 10, each "25" in the text becomes
      		// "10".
      		tagsWarning.setText(publishTagWarning.replace("25", "" + tagsMax));
      	} else {
      		editorTags.setVisibility(View.GONE);
      		tagsWarning.setVisibility(View.GONE);
      	}
        // Si tout est correcte, afficher le button de soumission
        submitButton.setVisibility(View.VISIBLE);
      }
  
  		public void onServerRequestError(final AppError error) {
  			// A missing-password error opens the prompt; its OK path reaches resubmitWithPassword,
  			// which calls this method again with the stored password.
  			if (ErrorCodes.FORUMPASSWORDMISSING.equals(error.getCode())) {
                showDialog(R.string.forum_password_dialog);
  			} else {
  				ForumPublishFormActivity.this.onError(error);
  			}
  		}
  
  		public void onServerRequestCanceled() {
  			// do nothing
  		}
    };
    
    // The password is looked up by forumID, not by the selected forum's id, so one stored password
    // applies whichever forum is picked.
    ServicesManager.getServerRequestBuilder().buildNewThreadServerRequest(
        serverRequestListener, forum.getForumid(), ForumPasswordHelper.Passwords.get(forumID)).asyncExecute();
  }

  /**
   * Permission, invalid-id and closed-forum or closed-thread codes end the activity after a toast
   * naming the blocked action. Other codes open an error dialog and leave the form open. Tag
   * inputs are hidden in every case.
   */
  protected void onError(AppError error) {
    editorTags.setVisibility(View.GONE);      // disable tag inputs
    // error.getCode() is dereferenced directly, so this path expects every AppError passed in to
    // carry a code.
    if (error.getCode().equals(ErrorCodes.INVALIDID_ERROR_CODE) 
        || error.getCode().equals(ErrorCodes.NOPERMISSION_LOGGEDIN_ERROR_CODE)
        || error.getCode().equals(ErrorCodes.NOPERMISSION_LOGGEDOUT_ERROR_CODE)
        || error.getCode().equals("threadclosed")
        || error.getCode().equals(ErrorCodes.FORUMCLOSED_ERROR_CODE)) {
      submitButton.setVisibility(View.GONE);
      String message;
      if (INTENT_ACTION_NEW_THREAD.equals(action)) {
        message = getString(R.string.forums_no_permission_create_thread);
      } else if (INTENT_ACTION_REPLY_THREAD.equals(action)) {
        message = getString(R.string.forums_no_permission_reply_thread);
      } else if (INTENT_ACTION_EDIT_POST.equals(action)) {
        message = getString(R.string.forums_no_permission_edit_post);
      } else {
        message = getString(R.string.forums_no_permission_generic);
      }
      showToast(message, new Runnable() {
        public void run() {
          finish();
        }
      });
    } else if (error.getCode().equals("prefixes_not_supported_on_android")) {
    	showToast(getString(R.string.prefixes_not_supported), new Runnable() {
        public void run() {
          finish();
        }
      });    
    } else {
      showDialog(error);
    }
  }
  
  /**
   * Prefills the editor with the post's BBCode body and title. Both edit and quote go through
   * here, so a quote starts from the original post's full text.
   */
  private void setPost(Post post) {
  	this.originalPost = post;
  	editorBody.setText(post.getMessage_bbcode());
  	editorSubject.setText(post.getTitle());
  }
  
  private void setThread(com.ixvetec.model.beans.Thread thread) {
    this.originalThread = thread;
    this.publishAtTitle.setText(thread.getThreadtitle());
  }
  
  /**
   * Fetches reply or edit limits and prefix groups. Edit asks by post id, while reply and quote
   * ask by thread id, so the matching setPost or setThread call must come first.
   */
  private void setPostCharsLimits() {  	
  	IServerRequest.ServerRequestListener<HashInfo> serverRequestListener = new IServerRequest.ServerRequestListener<HashInfo>() {
  		public void onServerRequestSuccess(HashInfo response) {
  			postTitleMaxChars = response.getTitleMaxChars();
  			postPostMinChars = response.getPostMinChars();
        prefixOptionGroups = response.getPrefixOptionGroups();
  			prefixRequired = response.isPrefixRequired();
        updatePrefixUI();
  			// Si tout est correcte, afficher le button de soumission
  			submitButton.setVisibility(View.VISIBLE);
  		}
  
  		public void onServerRequestError(AppError error) {
  			if (ErrorCodes.FORUMPASSWORDMISSING.equals(error.getCode())) {
                showDialog(R.string.forum_password_dialog);
  			} else {
  				onError(error);
  			}
  		}
  
  		public void onServerRequestCanceled() {
  			// do nothing
  		}
  	};
  	
  	// Quote falls into the else branch and uses the reply endpoint, because posting a quote
  	// creates a reply.
  	if (INTENT_ACTION_EDIT_POST.equals(action)) {
  		ServicesManager.getServerRequestBuilder()
        .buildEditPostServerRequest(
            serverRequestListener, originalPost.getPostid(), ForumPasswordHelper.Passwords.get(forumID)).asyncExecute();
  	} else {
  		ServicesManager.getServerRequestBuilder()
        .buildNewReplyServerRequest(
            serverRequestListener, originalThread.getThreadid(), ForumPasswordHelper.Passwords.get(forumID)).asyncExecute();
  	}
  }

  /**
   * Prefixes are shown only when groups exist and the form is either a new thread or an edit of
   * the thread's first post (isOP). Replies, quotes and edits of later posts hide the spinner and
   * keep prefixID unchanged.
   */
  protected void updatePrefixUI() {
    // Short-circuiting matters: originalPost.isOP() is read only for the edit action, and only
    // there is originalPost set.
    if (prefixOptionGroups == null 
        || prefixOptionGroups.size() <= 0
        || !(INTENT_ACTION_NEW_THREAD.equals(action) 
            || (INTENT_ACTION_EDIT_POST.equals(action) && originalPost.isOP()))) {
      prefixContainer.setVisibility(View.GONE);
      return;
    }
    
    prefixContainer.setVisibility(View.VISIBLE);

    // The adapter shows the flattened list from flattenPrefixGroups, with header stubs mixed in
    // among the selectable options.
    final ArrayAdapter<ThreadPrefixOptionGroupOption> sectionsAdapter = 
        new ArrayAdapter<ThreadPrefixOptionGroupOption>(
        ForumPublishFormActivity.this, 
          android.R.layout.simple_spinner_item, flattenPrefixGroups(prefixOptionGroups));
    sectionsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    prefixSpinner.setAdapter(sectionsAdapter);
    
    prefixSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(
            AdapterView<?> parent, View view, int pos, long id) {
          // When no prefix is required, position 0 is always the "No prefix" entry, so choosing it
          // clears prefixID.
          if (pos == 0 && !prefixRequired) {
            prefixID = null;
          } else {
            // Header stubs have a null value, so picking one sets prefixID to null and moves the
            // selection. That move fires this listener again and stores the neighbour's value.
            prefixID = ((ThreadPrefixOptionGroupOption) parent.getItemAtPosition(pos)).getValue();
            // Group headers have no value; skip to a neighbouring entry
            if (prefixID == null) {
              // The next entry is preferred because a header is followed by its group's options;
              // the previous entry is used only when no next one exists.
              if (pos+1 < parent.getCount() && parent.getItemAtPosition(pos+1) != null) {
                parent.setSelection(pos+1);
              } else {
                parent.setSelection(pos-1);
              }
            }
          }
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
      });
  }

  /**
   * Builds one list that the spinner can show. For example, with no prefix required and groups "A"
   * (options x, y) and an unlabelled group (option z), the result is [No prefix, A, x, y, z],
   * where "No prefix" and "A" carry null values.
   */
  private List<ThreadPrefixOptionGroupOption> flattenPrefixGroups(List<ThreadPrefixOptionGroup> prefixOptionGroups) {
    List<ThreadPrefixOptionGroupOption> prefixesAndHeaders = new ArrayList<ThreadPrefixOptionGroupOption>();
    
    ThreadPrefixOptionGroupOption noPrefix = new ThreadPrefixOptionGroupOption();
    // The null-value entry is added only when a prefix is optional, which keeps position 0
    // consistent with the check in the spinner listener.
    if (!prefixRequired) {
      noPrefix.setValue(null);
      noPrefix.setTitle("No prefix");
      prefixesAndHeaders.add(noPrefix);
    }
    
    for (ThreadPrefixOptionGroup group : prefixOptionGroups) {
      ThreadPrefixOptionGroupOption headerStub = new ThreadPrefixOptionGroupOption();
      // Groups with an empty label get no header, so their options follow the previous group's
      // options directly.
      if (!StringUtils.isEmpty(group.getLabel())) {
        headerStub.setValue(null);
        headerStub.setTitle(group.getLabel());
        prefixesAndHeaders.add(headerStub);
      }
      for (ThreadPrefixOptionGroupOption option : group.getOptions()) {
        prefixesAndHeaders.add(option);
      }
    }
    return prefixesAndHeaders;
  }
  
  /**
   * Validates subject, body and tags against the loaded and learned limits, showing a dialog for
   * each failure. Only if nothing failed does it show the progress dialog and send the request for
   * the current action. The listener built here maps server errors back onto those same dialogs.
   */
  public void onClickSubmit(View v) {
    final Intent intent = getIntent();
    // Reads the action from the intent, not the field; both come from the same intent.
    final String action = intent.getAction();
    
    // Same server request listener for all (simple feedback on failure, same handler for success)
    IServerRequest.ServerRequestListener<Boolean> serverRequestListener = new IServerRequest.ServerRequestListener<Boolean>() {
      // Success marks both lists dirty. Only edit sets RESULT_OK before finishing; new thread and
      // reply just finish after their toast.
      public void onServerRequestSuccess(Boolean response) {
        hideModalProgressDialog();
        // Set before finishing so the thread and post lists can tell they need a reload.
        SharedPreferencesHelper.setPreference(getApplicationContext(), "threadListDirty", true);
        SharedPreferencesHelper.setPreference(getApplicationContext(), "postListDirty", true);
        if (INTENT_ACTION_EDIT_POST.equals(action)) {
          showToast(R.string.edit_post_success, new Runnable() {
            public void run() {
              setResult(RESULT_OK);
              finish();
            }
          });
        } else if (INTENT_ACTION_NEW_THREAD.equals(action)) {
          showToast(R.string.new_thread_success, new Runnable() {
            public void run() {
              finish();
            }
          });
        } else if (INTENT_ACTION_REPLY_THREAD.equals(action)) {
          showToast(R.string.reply_thread_success, new Runnable() {
            public void run() {
              finish();
            }
          });
        } else {
          // Unknown action, just finish
          finish();
        }
      }
  
      // Password, prefix-required and flood-check codes each map to one dialog. Otherwise each
      // field error in the map is matched by key, with one dialog per known key. The generic error
      // dialog appears only if no key matched.
      public void onServerRequestError(AppError errors) {
  			if (ErrorCodes.FORUMPASSWORDMISSING.equals(errors.getCode())) {
  				hideModalProgressDialog();
          showDialog(R.string.forum_password_dialog);
  			} else if ("thread_prefix_required".equals(errors.getCode())) {
  	      hideModalProgressDialog();
  	      showDialog(R.string.thread_prefix_required);
  			} else if ("postfloodcheck".equals(errors.getCode())) {
				hideModalProgressDialog();
				showDialog(R.string.pm_wait_try_again);
			} else {
  	      // Map known field errors to specific dialogs
  	      boolean showall = true;
  	      
  	      // Several known keys can be present, and each opens its own dialog.
  	      Iterator<Map.Entry<String, String>> errorMap = errors.getErrors().entrySet().iterator();
  
	        while(errorMap.hasNext()){
	        	Map.Entry<String, String> error = errorMap.next();
  	      	// Deal with minimum tag length errors
  	        if (error.getKey().equals("tag_too_short_min_x")) {
  	          hideModalProgressDialog();
  	          try {
  	          	// The reported number replaces the local limit, so the next submit is blocked
  	          	// before reaching the server. A non-numeric value keeps the previous limit.
  	          	tagMinLength = Integer.parseInt(error.getValue());
  	          } catch(NumberFormatException e) {
  	          	// do nothing - keep value at previously set length
  	          }
  	          showDialog(R.string.new_thread_tag_too_short);
  	          showall = false;
  	          // continue skips the remaining key checks for this entry; each key can match only
  	          // one branch.
  	          continue;
  	        }
  	        // Deal with maximum tag length errors
  	        if (error.getKey().equals("tag_too_long_max_x")) {
  	          hideModalProgressDialog();
  	          try {
  	          	tagMaxLength = Integer.parseInt(error.getValue());
  	          } catch(NumberFormatException e) {
  	          	// do nothing - keep value at previously set length
  	          }
  	          showDialog(R.string.new_thread_tag_too_long);
  	          showall = false;
  	          continue;
  	        }
  	      	// Deal with minimum message length errors
	        if (error.getKey().equals("tooshort")) {
	          hideModalProgressDialog();
	          try {
	          	messageMinLength = Integer.parseInt(error.getValue());
	          } catch(NumberFormatException e) {
	          	// something went wrong, but it probably doesn't matter
	          }
	          showDialog(R.string.new_thread_message_too_short);
	          showall = false;
	          continue;
	        }
  	        
  	      	// Deal with maximum message length errors
	        if (error.getKey().equals("toolong") || error.getKey().equals("maxchars_exceeded_x_y")) {
	          hideModalProgressDialog();
	          showDialog(R.string.new_thread_message_too_long);
	          showall = false;
	          continue;
	        }
  	      	// Deal with title requirement (aka no subject)
	        if (error.getKey().equals("nosubject")) {
	          hideModalProgressDialog();
	          showDialog(R.string.new_thread_subject_missing);
	          showall = false;
	          continue;
	        }
  	      	// Deal with too many tags
	        if (error.getKey().equals("number_tags_add_exceeded_x")) {
	          hideModalProgressDialog();
	          showDialog(R.string.new_thread_tags_too_many);
	          showall = false;
	          continue;
	        }
	        if (error.getKey().equals("tag_x_not_be_common_words")) {
	          hideModalProgressDialog();
	          showDialog(R.string.new_thread_tag_common);
	          showall = false;
	          continue;
	        }
	      }
        // showall stays true only when no entry matched a known key. That includes an empty error
        // map, which then gets the generic dialog.
        if (showall) {
        	hideModalProgressDialog();
        	showDialog(errors);
        }
  		}
  	}
  
  		public void onServerRequestCanceled() {
  			// Annuler
  		}
    };
  
    // Subject and body are trimmed before all length checks and are sent trimmed. Every check
    // runs, so several dialogs can open for one submit.
    boolean validationError = false;
    String subject = editorSubject.getText().toString().trim();
    String message = editorBody.getText().toString().trim();
  	if (INTENT_ACTION_NEW_THREAD.equals(action)) {
      String forumId = parentForum.getForumid();
      // Tags are sent as the raw text; trimming happens only during validation.
      String taglist = editorTags.getText().toString();
      // On check toutes les tags pour voir que chaque une est conforme
        String[] tags = taglist.split(",");
        // Tags are split on commas; an empty piece, as an empty field gives, is no tag and is not
        // checked. Example: "a, bb" gives "a" and " bb", trimmed lengths 1 and 2.
        // Only the first failing tag opens a dialog.
        for (String tag : tags) {
        	if (tag.trim().length() > 0 && tag.trim().length() < tagMinLength) {
		      	showDialog(R.string.new_thread_tag_too_short);
		      	validationError = true;
		      	break;
		    } else if (tag.trim().length() > tagMaxLength) {
		      	showDialog(R.string.new_thread_tag_too_long);
		      	validationError = true;
		      	break;
		    }
        }
      
        // threadTitleMaxChars comes from the forum's HashInfo reply.
        if (subject.length() > threadTitleMaxChars) {
        	showDialog(R.string.forum_post_title_exceeds_max);
          validationError = true;
        }
      // messageMinLength is 0 until a "tooshort" server error sets it, so this check passes on a
      // first submit.
      if (message.length() < messageMinLength) {
		showDialog(R.string.new_thread_message_too_short);
		validationError = true;
	  }
      // Counts split pieces, including empty ones. For example, "a,,b" counts 3 against tagsMax.
      if (tags.length > tagsMax) {
      	showDialog(R.string.new_thread_tags_too_many);
      	validationError = true;
      }
      // A server minimum of 0 or less means no minimum, so the check is skipped.
      if (threadPostMinChars > 0 && message.length() < threadPostMinChars) {
        showDialog(R.string.forum_post_content_less_than_min);
        validationError = true;
      }
      if (!validationError) {
      	showModalProgressDialog();
      	// prefixID is null unless a prefix was picked; attachments and request come from the
      	// parent form class.
      	request = ServicesManager.getServerRequestBuilder().buildNewThreadCompleteServerRequest(
          serverRequestListener, forumId, ForumPasswordHelper.Passwords.get(forumID), message, subject, prefixID, 
          taglist, attachments);
        request.asyncExecute();
      }
    } else {
      // If checking a post content length, remove quote content first!
      if (subject.length() > postTitleMaxChars) {
      	showDialog(R.string.forum_post_title_exceeds_max);
        validationError = true;
      }
      // Unlike the new-thread branch, the post minimum below is checked against the text without
      // quote blocks.
      if (message.length() < messageMinLength) {
		showDialog(R.string.new_thread_message_too_short);
		validationError = true;
	  }
      // Only the quote action strips quote blocks; reply and edit count the whole body.
      String messageNoQuote = message;
      if (INTENT_ACTION_QUOTE_POST.equals(action)) {
      	// The greedy ".*" runs from the first opening tag to the last closing tag on the same
      	// line, since "." does not match line breaks by default. Example: "[QUOTE]hi[/QUOTE] ok"
      	// leaves " ok", length 3. Each case variant is removed by its own pattern.
      	messageNoQuote = messageNoQuote.replaceAll("\\[QUOTE\\].*\\[\\/QUOTE\\]", "");
      	messageNoQuote = messageNoQuote.replaceAll("\\[quote\\].*\\[\\/quote\\]", "");
      }
      // The message sent still contains the quote; the stripped copy is used only for this length
      // check.
      if (postPostMinChars > 0 && messageNoQuote.length() < postPostMinChars) {
        showDialog(R.string.forum_post_content_less_than_min);
        validationError = true;
      }
      if (!validationError) {
        // Used only by the edit request, which takes the user id as its first argument.
        String loggedInUser = ServicesManager.getAuthenticator().getUserId();
        // Reply and quote both post a new reply to the thread and pass along the thread's current
        // subscription state.
        if (INTENT_ACTION_REPLY_THREAD.equals(action) || (INTENT_ACTION_QUOTE_POST.equals(action))) {
          final String threadId = originalThread.getThreadid();
          showModalProgressDialog();
          request = ServicesManager.getServerRequestBuilder().buildNewReplyCompleteServerRequest(
              serverRequestListener, threadId, ForumPasswordHelper.Passwords.get(forumID), message, 
              subject, originalThread.isSubscribed(), attachments);
          request.asyncExecute();
        } else if (INTENT_ACTION_EDIT_POST.equals(action)) {
          final String postId = originalPost.getPostid();
          showModalProgressDialog();
          // Edit passes prefixID, which changes only when the spinner was shown, that is, when the
          // edited post is the first post.
          request = ServicesManager.getServerRequestBuilder().buildEditPostCompleteServerRequest(
              loggedInUser, postId, subject, prefixID, message, ForumPasswordHelper.Passwords.get(forumID), attachments, serverRequestListener);
          request.asyncExecute();
        }
      }
    }
  }
	
	/**
	 * The picker's result returns through onActivityResult with request code
	 * ACTIVITY_FOR_RESULT_FORUM_LIST, which resets the parent forum and fetches its limits again.
	 */
	public void onClickChange(View v) {
		Intent getForumList = new Intent(ForumPublishFormActivity.this, ForumSimpleSelectListActivity.class);
    startActivityForResult(getForumList, ACTIVITY_FOR_RESULT_FORUM_LIST);
	}
}
