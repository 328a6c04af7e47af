/*
 * Runs the login screen, which lets the user sign in with forum credentials, continue anonymously,
 * or use Facebook. onCreate wires the views and restores the Facebook session. It then checks, in
 * order, for an expired demo, missing forum info and an already logged-in user, and runs the app
 * init only when none of these applies. Every login path reports to one shared authenticator
 * listener, which goes home on success. If a Facebook login fails with the not-linked code,
 * doLinkFacebookAccount is set, and the next successful credentials login links the Facebook
 * account instead of going home. The Facebook session listeners are active only between onResume
 * and onPause.
 */
package com.ixvetec.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.android.Facebook;
import com.ixvetec.authentication.IAuthenticator;
import com.ixvetec.build_506.R;
import com.ixvetec.error.AppError;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.facebook.BaseRequestListener;
import com.ixvetec.facebook.FbLoginButton;
import com.ixvetec.facebook.SessionEvents;
import com.ixvetec.facebook.SessionStore;
import com.ixvetec.model.beans.ConfigurationInfo;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.util.FacebookUtils;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.NetworkConfig;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.util.StringUtils;

import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Activity for the login screen.
 */
public class Login extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that is passed to facebookButton.init and matched in onActivityResult to route
     * the result to the Facebook SDK, so both places must use the same value.
     */
    private static final int AUTHORIZE_ACTIVITY_RESULT_CODE = 0;

    // UI Elements
    private EditText usernameEditText;
    private EditText passwordEditText;
    private Button enterButton;
    private Button loginButton;
    private Button signupButton;
    private View skipLogin;
    private TextView versionText;
    private FbLoginButton facebookButton;
    private View widgetsLayout;
    private FacebookUtils facebookUtils;
    /**
     * Set to true in onCreate and onResume and to false in onPause. While it is false,
     * setUserRegistrationAllowed only saves the preference and does not touch the sign-up views.
     */
    private boolean isWindowShown;

    /**
     * Shared listener for password, anonymous and forum Facebook logins. It is created in onCreate
     * before any of the early returns.
     */
    private IAuthenticator.AuthenticatorListener authenticatorListener;
    /**
     * Set when a Facebook login reports an account that is not linked. The next successful login
     * then calls doLinkFacebookAccount() rather than goToHome(). It is cleared when linking
     * succeeds or when a Facebook logout finishes, but not when linking fails.
     */
    private boolean doLinkFacebookAccount;

    /**
     * Responds to various events related to the login process.
     */
    private SessionEvents.AuthListener authListener = new SessionEvents.AuthListener() {

        @Override
        public void onAuthSucceed(Bundle values) {
            // The forum login starts only after the Facebook user-details request completes. The
            // response and state passed to onComplete are not used here.
            facebookUtils.getFbUserDetails(new BaseRequestListener() {

                @Override
                public void onComplete(final String response, final Object state) {
                    doVbLoginFacebook();
                }
            });
        }

        @Override
        public void onAuthFail(String error) {
        }
    };

    /**
     * Responds to events of logout from.
     */
    private SessionEvents.LogoutListener logoutListener = new SessionEvents.LogoutListener() {
        @Override
        public void onLogoutBegin() {
            // The progress dialog stays up until onLogoutFinish hides it.
            showModalProgressDialog();
        }

        @Override
        public void onLogoutFinish() {
            // Clearing the flag means a later login does not try to link a Facebook account that
            // has just been logged out.
            doLinkFacebookAccount = false;
            hideModalProgressDialog();
        }
    };

    /**
     * Called when the activity is first created. This is where you should do all of your normal static set up to create views,
     * bind data to lists, and so on. This method is passed a Bundle object containing the activity's previous state, if that
     * state was captured. Always followed by {@code onStart()}.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        // Flag to statically assess if onResume(...) executes when activity is still visible
        isWindowShown = true;

        widgetsLayout = findViewById(R.id.widgets_layout);

        enterButton = (Button) findViewById(R.id.enter_button);
        enterButton.setOnClickListener(this);

        usernameEditText = (EditText) findViewById(R.id.username_edittext);
        passwordEditText = (EditText) findViewById(R.id.password_edittext);
        facebookButton = (FbLoginButton) findViewById(R.id.connect_facebook_button);
        loginButton = (Button) findViewById(R.id.login_button);
        loginButton.setOnClickListener(this);

        signupButton = (Button) findViewById(R.id.signup_button);
        signupButton.setOnClickListener(this);

        skipLogin = findViewById(R.id.skip_login_text);
        skipLogin.setOnClickListener(this);

        versionText = (TextView) findViewById(R.id.version_text);

        // The label shows "v" plus the package versionName, so a versionName of "2.0" displays
        // "v2.0". If the package lookup fails, the label keeps its layout text.
        try {
            ComponentName comp = new ComponentName(this, com.ixvetec.activity.Login.class);
            PackageInfo pinfo = getPackageManager().getPackageInfo(comp.getPackageName(), 0);
            versionText.setText("v" + pinfo.versionName);
        } catch (PackageManager.NameNotFoundException e1) {
            // invalid name
        }

        facebookUtils = FacebookUtils.getInstance();

        // Restore session from backup
        Facebook fb = facebookUtils.get();
        // The stored session is restored before the button is initialised, so the button's state
        // reflects it.
        SessionStore.restore(fb, this);

        facebookButton.init(this, AUTHORIZE_ACTIVITY_RESULT_CODE, fb, FacebookUtils.PERMISSIONS);

        // On first activity load
        if (ServicesManager.isFacebookLoginEnabled()) {
            facebookButton.setVisibility(View.VISIBLE);
            if (fb.isSessionValid()) {
            }
            try {
                fb.logout(this);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            facebookButton.setVisibility(View.INVISIBLE);
        }

        // Created before the checks below, so click handlers always find a listener even when
        // onCreate returns early.
        authenticatorListener = createAuthenticatorListener();

        Context context = getApplicationContext();
        // An expired demo takes priority. The alert ends the activity, and returning here skips
        // the forum-info, auto-login and app-init steps.
        if (NetworkConfig.isDemoExpired(context)) {
            showExpiredAlert();
            return;
        }

        // no forum info, go to demo app
        if (NetworkConfig.isMissingForumInfo(context)) {
            goToMonkeyApp();
            return;
        }

        // one way of auto-logging an existing user
        if (ServicesManager.getAuthenticator().isUserLogged()) {
            // log user in
            goToHome();
            return;
        }

        // too early to log an existing user; do app init first
        doAppInit();
    }

    /**
     * Displays a dialog asking the potential login user to link his Facebook account with the forum credentials.
     */
    private void showLinkFacebookDialog() {
        // The OK button has no listener, so it only dismisses the dialog. The caller has already
        // set doLinkFacebookAccount, so the user's next credentials login performs the link.
        Dialog dialog = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_info)
                .setMessage(getString(R.string.login_link_facebook_account, getString(R.string.app_name)))
                .setPositiveButton(R.string.dialog_ok_button_text, null).create();

        dialog.show();
    }

    /**
     * Shows an alert with a message indicating that the Facebook account was successfully linked.
     */
    private void showFacebookLinkSuccessDialog() {
        Dialog dialog = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_info)
                .setMessage(getString(R.string.register_dialog_facebook_linked, getString(R.string.app_name)))
                .setPositiveButton(R.string.dialog_ok_button_text, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Navigation home happens only when OK is pressed, after the user has seen
                        // the confirmation.
                        goToHome();
                    }
                }).create();

        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the authorize request code is forwarded to authorizeCallback; results for any other
        // request code are dropped.
        switch (requestCode) {
        case AUTHORIZE_ACTIVITY_RESULT_CODE:
            facebookUtils.get().authorizeCallback(requestCode, resultCode, data);
            break;

        default:
            break;
        }
    }

    /**
     * Shows an alert telling that the demo has expired; closing it finishes the activity.
     */
    private void showExpiredAlert() {
        // Both OK and cancelling (for example with Back) finish the activity, so there is no way
        // past the expired-demo alert from this screen.
        AlertDialog.Builder welcomeAlert = new AlertDialog.Builder(Login.this);

        welcomeAlert.setTitle(getText(R.string.app_name));
        welcomeAlert.setIcon(android.R.drawable.ic_dialog_alert);
        welcomeAlert.setMessage(getText(R.string.demo_alert_expired));

        welcomeAlert.setPositiveButton(R.string.dialog_ok_button_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                Login.this.finish();
            }
        });

        welcomeAlert.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                Login.this.finish();
            }
        });

        welcomeAlert.show();
    }

    /**
     * Sets whether the main menu should be shown.
     *
     * @return the main menu displaying switch.
     */
    @Override
    public boolean showMainMenu() {
        // Returning false keeps the main menu off the login screen.
        return false;
    }

    /**
     * Checks if the user registration is allowed and updates its state.
     */
    private void checkIfUserRegistrationAllowed() {
        // Registration is allowed only when paid subscriptions are off and the register button is
        // on. paidsubs=false with registerbutton=true gives true; paidsubs=true gives false
        // whatever the button flag says. The result is saved to preferences.
        ConfigurationInfo configurationInfo = ServicesManager.getAuthenticator().getConfigurationInfo();

        boolean isPaidSubs = configurationInfo.getFeatures().getPaidsubs();

        boolean showRegisterButton = configurationInfo.getShow().getRegisterbutton();

        boolean isUserRegistrationAllowed = !isPaidSubs && showRegisterButton;
        setUserRegistrationAllowed(isUserRegistrationAllowed, true);
    }

    /**
     * Applies the saved registration state and runs the app init.
     */
    private void doAppInit() {
        // this is triggered when showing the activity
        // need to do a init in order to know if the following flags are allowed
        final Context context = getApplicationContext();
        // Until app init answers, the last saved value is used, and true is used when nothing has
        // been saved. It is not written back, which is why the second argument below is false.
        boolean isUserRegistrationAllowed = SharedPreferencesHelper.getBooleanPreference(context,
                "userRegistrationAllowed", true);

        setUserRegistrationAllowed(isUserRegistrationAllowed, false);

        // This local listener shadows the field. On success the registration state is refreshed
        // from the server configuration; on error or cancel the saved state stays in effect.
        IAuthenticator.AuthenticatorListener authenticatorListener = new IAuthenticator.AuthenticatorListener() {

            @Override
            public void onSuccess() {
                // update registration status
                checkIfUserRegistrationAllowed();
            }

            @Override
            public void onError(AppError error) {
            }

            @Override
            public void onCanceled() {
            }
        };

        // app init
        ServicesManager.getAuthenticator().appInit(authenticatorListener);
    }

    /**
     * Shows or hides the sign up widgets and optionally saves the state in the preferences.
     */
    private void setUserRegistrationAllowed(boolean isUserRegistrationAllowed, boolean saveInPreferences) {
        // The sign-up views are only changed while the activity is shown. INVISIBLE hides them but
        // keeps their layout space.
        if (isWindowShown) {
            View v = findViewById(R.id.login_signup_above_label);
            v.setVisibility(isUserRegistrationAllowed ? View.VISIBLE : View.INVISIBLE);
            signupButton.setVisibility(isUserRegistrationAllowed ? View.VISIBLE : View.INVISIBLE);
        }

        if (saveInPreferences) {
            Context context = getApplicationContext();
            SharedPreferencesHelper.setPreference(context, "userRegistrationAllowed",
                    isUserRegistrationAllowed);
        }
    }

    /**
     * Registers the proper facebook event listeners.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isWindowShown = true;
        // Registered here and removed in onPause, so Facebook session events are handled only
        // while the screen is in the foreground.
        SessionEvents.addAuthListener(authListener);
        SessionEvents.addLogoutListener(logoutListener);

        // A logged-in user sees only the enter button; anyone else sees the full login form.
        if (ServicesManager.getAuthenticator().isUserLogged()) {
            widgetsLayout.setVisibility(View.GONE);
            enterButton.setVisibility(View.VISIBLE);
        } else {
            enterButton.setVisibility(View.GONE);
            widgetsLayout.setVisibility(View.VISIBLE);
        }

        // Change button text after logout or in onResume after login complete.
        facebookButton.refresh(facebookUtils.get());
    }

    /**
     * Unregisters the facebook event listeners.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isWindowShown = false;
        SessionEvents.removeAuthListener(authListener);
        SessionEvents.removeLogoutListener(logoutListener);
    }

    /**
     * Implementation of {@code View.OnClickListener} interface.
     */
    @Override
    public void onClick(View v) {
        // The credentials are read at click time. If either one is empty, dialog 1004 is shown and
        // no request is sent.
        if (v == loginButton) {
            String userName = usernameEditText.getText().toString();
            String userPassword = passwordEditText.getText().toString();

            if (verifyLoginData(userName, userPassword)) {
                showModalProgressDialog();
                ServicesManager.getAuthenticator().login(authenticatorListener, userName, userPassword);
            } else {
                showDialog(1004);
            }
        } else if (v == signupButton) {
            NavigationActivityHelper.startActivity(this, Register.class);
        } else if (v == skipLogin) {
            // An existing anonymous session goes home directly. Otherwise an anonymous login runs
            // through the shared listener, whose success path also leads home.
            if (ServicesManager.getAuthenticator().isAnonymous()) {
                goToHome();
            } else {
                showModalProgressDialog();
                ServicesManager.getAuthenticator().loginAnonymous(authenticatorListener);
            }
        } else if (v == enterButton) {
            goToHome();
        }
    }

    /**
     * Creates an authenticator listener.
     *
     * @return an instance of AuthenticatorListener
     */
    private IAuthenticator.AuthenticatorListener createAuthenticatorListener() {
        return new IAuthenticator.AuthenticatorListener() {

            @Override
            public void onSuccess() {
                // Prevent dangling password (if any) when returning to login page
                passwordEditText.setText("");
                // The progress dialog is hidden before the registration check and the navigation
                // that follow.
                hideModalProgressDialog();
                // update registration status
                checkIfUserRegistrationAllowed();
                // When a link is pending, the home screen is reached only after linking succeeds
                // and its dialog is confirmed.
                if (doLinkFacebookAccount) {
                    doLinkFacebookAccount();
                } else {
                    goToHome();
                }
            }

            @Override
            public void onError(AppError error) {
                hideModalProgressDialog();

                // Codes are matched with contains, so any code string that includes a constant
                // matches it. The Facebook-not-linked case is checked first, so it wins over the
                // other bad-login codes.
                if (error.getCode().contains(ErrorCodes.BADLOGIN_FACEBOOK_ERROR_CODE)) {
                    // Facebook account is not linked yet; ask the user to link it.
                    doLinkFacebookAccount = true;
                    showLinkFacebookDialog();
                } else if (error.getCode().contains(ErrorCodes.BADLOGIN_STRIKES_ERROR_CODE)
                        || error.getCode().contains(ErrorCodes.BADLOGIN_ERROR_CODE)) {
                    showDialog(R.string.invalid_username_password);
                } else {
                    // Any other error is shown through the AppError dialog overload.
                    showDialog(error);
                }
            }

            @Override
            public void onCanceled() {
                // A cancelled login only removes the progress dialog; the form stays as it was.
                hideModalProgressDialog();
            }
        };
    }

    /**
     * Checks if the supplied data are valid.
     *
     * @param userName the supplied user name
     * @param userPassword the supplied user password
     * @return true if the credentials are valid, false otherwise
     */
    private boolean verifyLoginData(String userName, String userPassword) {
        boolean areDataValid = false;
        // Valid only when neither value is empty according to StringUtils.isEmpty; no other format
        // check is made.
        if (!StringUtils.isEmpty(userName) && !StringUtils.isEmpty(userPassword)) {
            areDataValid = true;
        }
        return areDataValid;
    }

    /**
     * Launches an intent to start home screen (Activities) activity.
     */
    private void goToHome() {
        NavigationActivityHelper.startHomeActivity(this);
    }

    /**
     * Launches an intent to start monkey app activity (without history).
     */
    private void goToMonkeyApp() {
        // Opens Demo with clear-top navigation.
        NavigationActivityHelper.startActivityWithClearTop(this, Demo.class);
    }

    /**
     * Initiate request to log the user in ixveTec.
     */
    private void doVbLoginFacebook() {
        showModalProgressDialog();

        // The signed request from FacebookUtils is sent to the forum. The outcome goes to the
        // shared listener: success leads home or to linking, and the not-linked code leads to the
        // link dialog.
        String signedRequest = facebookUtils.getSignedRequest();
        ServicesManager.getAuthenticator().loginFacebook(authenticatorListener, signedRequest);
    }

    /**
     * Initiate request for the current user to link his Facebook account to his forum account.
     */
    private void doLinkFacebookAccount() {
        showModalProgressDialog();

        String signedRequest = facebookUtils.getSignedRequest();
        // Runs only from the shared listener's success path while the flag is set, that is, after
        // a forum login. It sends the Facebook user id, username and signed request.
        ServerRequest<Boolean> serverRequest = ServicesManager.getServerRequestBuilder().buildLinkFacebookServerRequest(
                facebookUtils.getUserid(), facebookUtils.getUsername(), signedRequest,
                new IServerRequest.ServerRequestListener<Boolean>() {

                    @Override
                    public void onServerRequestSuccess(Boolean response) {
                        hideModalProgressDialog();
                        showFacebookLinkSuccessDialog();
                        // The flag is cleared only here. After an error it stays set, so the next
                        // successful login tries the link again.
                        doLinkFacebookAccount = false;
                    }

                    @Override
                    public void onServerRequestError(AppError error) {
                        hideModalProgressDialog();
                        showDialog(R.string.unable_to_link_facebook_account);
                    }

                    @Override
                    public void onServerRequestCanceled() {
                        hideModalProgressDialog();
                    }
                });
        // The request runs asynchronously, and the progress dialog stays up until one of the three
        // callbacks hides it.
        serverRequest.asyncExecute();
    }
}
