// Stand-in for AdMob's Ad type (the ads SDK is not served by any registry): only what the app uses.
package com.google.ads;

public interface Ad {
}
