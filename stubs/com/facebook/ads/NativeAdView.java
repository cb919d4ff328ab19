// Stand-in for Audience Network's NativeAdView: renders a native ad as a purple block with its label.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class NativeAdView {

    /**
     * Ignores the ad's content, unlike Audience Network's renderer.
     */
    public static View render(Context context, NativeAd nativeAd) {
        TextView view = new TextView(context);
        view.setText("Facebook native");
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF6A1B9A);
        view.setGravity(Gravity.CENTER);
        view.setHeight((int) (120 * context.getResources().getDisplayMetrics().density));
        return view;
    }
}
