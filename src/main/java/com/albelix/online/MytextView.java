package com.albelix.online;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose background is set from an ARGB colour (the shop's price tags).
 */
public class MytextView extends TextView {

    public MytextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackground(int color) {
        setBackgroundColor(color);
    }
}
