// Stand-in for the GDT SDK's NativeExpressADView: a blue block that render() fills with its label.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class NativeExpressADView extends TextView {

    public NativeExpressADView(Context context) {
        super(context);
    }

    /**
     * Reports no onRenderSuccess, unlike the GDT SDK.
     */
    public void render() {
        setText("GDT native");
        setTextColor(Color.WHITE);
        setBackgroundColor(0xFF1565C0);
        setGravity(Gravity.CENTER);
        setHeight((int) (120 * getResources().getDisplayMetrics().density));
    }

    public void destroy() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
