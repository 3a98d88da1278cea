// Stand-in for the Mobile Ads SDK's MediaContent (see AdServer).
package com.google.android.gms.ads;

public class MediaContent {
    public float getAspectRatio() {
        return 16f / 9f;
    }
}
