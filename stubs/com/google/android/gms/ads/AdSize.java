// Stand-in for Google Mobile Ads' AdSize: the stand-in's banner is always full width and 50dp high.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
