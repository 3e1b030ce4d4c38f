/*
 * Stand-in for Google Mobile Ads' RewardItem (the SDK is not served here); its type and amount are
 * not read by the app, so it has no members.
 */
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
