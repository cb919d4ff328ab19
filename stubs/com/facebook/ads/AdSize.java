// Stand-in for Audience Network's AdSize: the stand-in's banner is always full width and 50dp high.
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
