/*
 * Gives Graph request listeners a base in which every failure callback is empty, so a subclass
 * only has to write onComplete.
 */
package com.ixvetec.facebook;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * A Graph request listener for which only the answer matters: failed requests are dropped.
 */
public abstract class BaseRequestListener implements AsyncFacebookRunner.RequestListener {

    @Override
    public abstract void onComplete(String response, Object state);

    /**
     * The four failure callbacks do nothing, so a failed request is never reported unless the
     * subclass overrides them.
     */
    @Override
    public void onIOException(IOException e, Object state) {
    }

    @Override
    public void onFileNotFoundException(FileNotFoundException e, Object state) {
    }

    @Override
    public void onMalformedURLException(MalformedURLException e, Object state) {
    }

    @Override
    public void onFacebookError(FacebookError e, Object state) {
    }
}
