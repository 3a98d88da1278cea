// Stand-in for the Mobile Ads SDK's RewardItem (see AdServer).
package com.google.android.gms.ads.rewarded;

public class RewardItem {
    public int getAmount() {
        return 1;
    }

    public String getType() {
        return "reward";
    }
}
