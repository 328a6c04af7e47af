/*
 * Shows a member's visitor messages as a paged list, starting from a member response passed in the
 * launching intent. onCreate builds a member request for that user id. It hands the request, a
 * message adapter and an extractor to a paginating adapter. The already-loaded response is that
 * adapter's first page, so nothing is fetched to show it. Each successful fetch replaces the
 * stored response and decides again whether the top bar post button is shown. onResume refreshes
 * the list whenever a shared preference flag marks it dirty, then clears the flag.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixvetec.build_506.R;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.MemberResponse;
import com.ixvetec.model.beans.VisitorMessage;
import com.ixvetec.model.helper.VisitorMessageListExtractor;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.apimethods.MemberServerRequest;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.view.MessageListAdapter;
import com.ixvetec.view.PaginableListAdapter;
import com.ixvetec.view.PaginableListView;

public class ProfileVisitorMessagesList extends BaseListActivity {
    private static final String TAG = ProfileVisitorMessagesList.class.getSimpleName();
    private static final Class<? extends Activity> MAIN_MENU_ENTRY_CLASS = ProfileTab.class;

    /**
     * Intent key under which callers must put a PaginableServerResponse<MemberResponse>; its value
     * is the class simple name followed by the suffix, giving
     * ProfileVisitorMessagesListINTENT_EXTRA_MEMBER_RESPONSE.
     */
    public static final String INTENT_EXTRA_MEMBER_RESPONSE = ProfileVisitorMessagesList.class
            .getSimpleName()
            + "INTENT_EXTRA_MEMBER_RESPONSE";

    private PaginableListAdapter<VisitorMessage, MemberResponse> messageListPaginableAdapter;
    private MessageListAdapter messageListAdapter;

    private MemberServerRequest memberServerRequest;

    /**
     * Set from the intent in onCreate and replaced by every successful fetch, so the post button
     * reads the latest member's user id.
     */
    private PaginableServerResponse<MemberResponse> response;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // request creation
        setContentView(R.layout.visitormessages_list);
        // When the extra is missing, response stays null: no request or adapter is built, the
        // button keeps its layout state and onResume skips the refresh.
        response = (PaginableServerResponse<MemberResponse>) getIntent().getSerializableExtra(INTENT_EXTRA_MEMBER_RESPONSE);

        if (response != null) {
            // createMemberServerRequestListener is called again below, so the request and the
            // paginating adapter each get their own listener instance with the same behaviour.
            IServerRequest.ServerRequestListener<PaginableServerResponse<MemberResponse>> memberRequestlistener = createMemberServerRequestListener();
            memberServerRequest = ServicesManager.getServerRequestBuilder().buildMemberServerRequest(memberRequestlistener,
                    response.getResponseContent().getMemberInfo().getUserid(), "visitor_messaging");
            ImageViewDownloadImageListener downloadImageListener = new ImageViewDownloadImageListener(R.drawable.default_logged_user_avatar,
                    R.drawable.loading);
            messageListAdapter = new MessageListAdapter(this, downloadImageListener, response.getResponseContent().getMemberInfo().getUserid());

            messageListPaginableAdapter = new PaginableListAdapter<VisitorMessage, MemberResponse>(this,
                    (PaginableListView) findViewById(R.id.list_paginble), messageListAdapter, memberServerRequest,
                    new VisitorMessageListExtractor(), createMemberServerRequestListener());

            addFooterWhirlAds();

            // set adapter to list view
            getListView().setAdapter(messageListPaginableAdapter);
            // Seeding the cache with the response from the intent shows the first page without a
            // server call.
            messageListPaginableAdapter.addPageToCache(response);

            // Only shows the button here; the listener can also hide it after a later fetch.
            if (response.getResponseContent().canSendVisitorMessage())
                findViewById(R.id.topbar_button).setVisibility(View.VISIBLE);
        }

        findViewById(R.id.title_bar).setVisibility(View.GONE);
    }

    /**
     * Opens the form to post a visitor message to this member.
     * 
     * @param v
     */
    public void onClickTopBarButton(View v) {
        if (response != null) {
            String userid = response.getResponseContent().getMemberInfo().getUserid();
            // Uses request code 0, and this activity does not override onActivityResult; the list
            // is next reloaded by onResume when the dirty flag is set.
            Intent intent = new Intent(this, VisitorMessagePublishFormActivity.class);
            intent.putExtra("INTENT_EXTRA_USERID", userid);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // refresh the list when it was marked dirty
        if (messageListPaginableAdapter != null
                && SharedPreferencesHelper.getBooleanPreference(getApplicationContext(), "visitorMessagesListDirty", true)) {
            // The flag is read with a default of true, so an unset flag also triggers a refresh;
            // writing false afterwards stops repeat refreshes until something sets it again.
            messageListPaginableAdapter.refresh();
            SharedPreferencesHelper.setPreference(getApplicationContext(), "visitorMessagesListDirty", false);
        }
    }

    @Override
    public Class<? extends Activity> getMenuEntryClass() {
        return MAIN_MENU_ENTRY_CLASS;
    }

    private IServerRequest.ServerRequestListener<PaginableServerResponse<MemberResponse>> createMemberServerRequestListener() {
        return new IServerRequest.ServerRequestListener<PaginableServerResponse<MemberResponse>>() {
            @Override
            public void onServerRequestSuccess(PaginableServerResponse<MemberResponse> response) {
                // Storing the new response keeps onClickTopBarButton on current member data.
                ProfileVisitorMessagesList.this.response = response;
                View topbar_button = findViewById(R.id.topbar_button);
                
                // The visibility check repeats on every fetch, because the member's permission to
                // receive visitor messages can differ from the seeded response.
                if (topbar_button != null) {
                    if (response.getResponseContent().canSendVisitorMessage())
                        topbar_button.setVisibility(View.VISIBLE);
                    else
                        topbar_button.findViewById(R.id.topbar_button).setVisibility(View.GONE);
                }
            }

            @Override
            public void onServerRequestError(AppError error) {
                // Errors are shown as a dialog.
                showDialog(error);
            }

            @Override
            public void onServerRequestCanceled() {
                // nothing to do
            }
        };
    }
}
