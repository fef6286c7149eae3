// Stand-in for Mobile Ads: serves no ads.
package com.google.android.gms.ads;

public final class MobileAds {
    static String appId;

    public static void initialize(android.content.Context context, String id) { appId = id; }
}
