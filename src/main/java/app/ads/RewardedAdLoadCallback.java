/*
 * An empty abstract subtype of AdLoadCallback that fixes the callback type RewardedAdLoadTask
 * accepts.
 */
package app.ads;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class RewardedAdLoadCallback extends AdLoadCallback {}
