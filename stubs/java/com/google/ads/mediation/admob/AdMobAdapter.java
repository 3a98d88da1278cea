// Stand-in for the Mobile Ads SDK's AdMob adapter class, used only as a key for network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
