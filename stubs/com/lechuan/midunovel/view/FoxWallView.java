// Stand-in for the Tuia FoxSDK's FoxWallView: an orange float block that every load fills.
package com.lechuan.midunovel.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class FoxWallView extends TextView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FoxListener listener;

    public FoxWallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Tuia float");
        setTextColor(Color.WHITE);
        setBackgroundColor(0xFFEF6C00);
        setGravity(Gravity.CENTER);
    }

    public void setAdListener(FoxListener listener) {
        this.listener = listener;
    }

    public void loadAd(int slotId) {
        handler.post(listener::onReceiveAd);
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
