// Stand-in for the ad library's listener (an ad service is not rebuilt): no ad loads, so none of
// these is ever called.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
