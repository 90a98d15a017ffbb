package com.albelix.online;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that tells its adapters when it is measuring (isOnMeasure), so that they can return
 * rows without binding them during that pass.
 */
public class ScrollListView extends ListView {
    public boolean isOnMeasure;

    public ScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        isOnMeasure = true;
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } finally {
            isOnMeasure = false;
        }
    }
}
