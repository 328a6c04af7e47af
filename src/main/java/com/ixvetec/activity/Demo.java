package com.ixvetec.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixvetec.authentication.IAuthenticator;
import com.ixvetec.build_506.R;
import com.ixvetec.error.AppError;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.NetworkConfig;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.StringUtils;

/**
 * Activity for the demo mode: asks for the URL of a forum and its API key. The forum info is
 * stored only when the forum accepts it (the app init and a first signed call succeed); then the login
 * screen is shown.
 */
public class Demo extends BaseActivity implements View.OnClickListener {

    private EditText forumUrlEditText;
    private EditText apiKeyEditText;
    private Button submitButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo);

        forumUrlEditText = (EditText) findViewById(R.id.username_edittext);
        apiKeyEditText = (EditText) findViewById(R.id.password_edittext);
        submitButton = (Button) findViewById(R.id.submit_button);
        submitButton.setOnClickListener(this);
    }

    @Override
    public boolean showMainMenu() {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v == submitButton) {
            final String forumUrl = forumUrlEditText.getText().toString().trim();
            final String apiKey = apiKeyEditText.getText().toString().trim();

            if (StringUtils.isEmpty(forumUrl) || StringUtils.isEmpty(apiKey)) {
                showDialog(R.string.demo_invalid_foruminfo);
            } else {
                checkForumInfo(forumUrl, apiKey);
            }
        }
    }

    /**
     * Points the app at the given forum and runs the app init; nothing is stored before the forum
     * answers it.
     */
    private void checkForumInfo(final String forumUrl, final String apiKey) {
        final Context context = getApplicationContext();
        NetworkConfig.configure(context, forumUrl, apiKey);

        showModalProgressDialog();
        ServicesManager.getAuthenticator().appInit(new IAuthenticator.AuthenticatorListener() {

            @Override
            public void onSuccess() {
                // the app init is unsigned: the first signed call tells whether the forum takes the key
                ServicesManager.getServerRequestBuilder().buildApiGetSessionHashServerRequest(new IServerRequest.ServerRequestListener<String>() {
                    @Override
                    public void onServerRequestSuccess(String sessionHash) {
                        hideModalProgressDialog();
                        NetworkConfig.setDemoForumInfo(context, forumUrl, apiKey);
                        NavigationActivityHelper.startActivityWithClearTop(Demo.this, Login.class);
                    }

                    @Override
                    public void onServerRequestError(AppError error) {
                        onError(error);
                    }

                    @Override
                    public void onServerRequestCanceled() {
                        onCanceled();
                    }
                }).asyncExecute();
            }

            @Override
            public void onError(AppError error) {
                hideModalProgressDialog();
                // back to the stored forum info
                NetworkConfig.configure(context);
                showDialog(R.string.demo_invalid_foruminfo);
            }

            @Override
            public void onCanceled() {
                hideModalProgressDialog();
                NetworkConfig.configure(context);
            }
        });
    }
}
