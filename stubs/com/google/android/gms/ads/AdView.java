// Stand-in for the ad view: shows no ad.
package com.google.android.gms.ads;

public class AdView extends android.view.View {
    AdRequest request;

    public AdView(android.content.Context context, android.util.AttributeSet set) { super(context, set); }
    public void loadAd(AdRequest request) { this.request = request; }
}
