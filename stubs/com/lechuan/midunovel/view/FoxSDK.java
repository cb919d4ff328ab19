// Stand-in for the Tuia FoxSDK entry point: there is no service to connect to.
package com.lechuan.midunovel.view;

import android.content.Context;

public class FoxSDK {
    public static void init(Context context) {
    }
}
