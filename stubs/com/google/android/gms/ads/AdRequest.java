// Stand-in for an ad request.
package com.google.android.gms.ads;

public final class AdRequest {
    public static final class Builder {
        public AdRequest a() { return new AdRequest(); }
    }
}
