// Stand-in for Audience Network's AudienceNetworkAds: there is no service to connect to.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    /**
     * Does nothing in this stub; Audience Network starts its SDK here.
     */
    public static void initialize(Context context) {
    }
}
