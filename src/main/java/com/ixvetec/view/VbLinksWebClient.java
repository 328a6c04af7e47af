package com.ixvetec.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixvetec.util.NavigationActivityHelper;

/**
 * Opens the links of a content web view outside of it: the app's own "vb:" links in the matching
 * screen, youtube links in the video player and any other link in the browser.
 */
public class VbLinksWebClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("vb:")) {
            NavigationActivityHelper.startActivityFromInAppUrl(view.getContext(), url);
        } else if (url.contains("youtube.com") || url.contains("youtu.be")) {
            NavigationActivityHelper.startYoutubeVideo(view.getContext(), url);
        } else {
            NavigationActivityHelper.startIntentFromURL(view.getContext(), url);
        }
        return true;
    }
}
