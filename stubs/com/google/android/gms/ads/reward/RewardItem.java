// Stand-in for the AdMob SDK, which no registry here serves: only what this app calls.
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();
    int getAmount();
}
