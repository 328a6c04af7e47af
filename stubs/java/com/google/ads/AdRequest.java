// Stand-in for AdMob's AdRequest (the ads SDK is not served by any registry): only the error codes the app names.
package com.google.ads;

public class AdRequest {
    public enum ErrorCode {
        NO_FILL, NETWORK_ERROR, INTERNAL_ERROR, INVALID_REQUEST
    }
}
