package com.albelix.online;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The monsters' HP bar: it gets the missing part (Idea.jd_di), so it fills from the other side.
 */
public class Mybar1 extends Mybar {

    public Mybar1(Context context, AttributeSet attrs) {
        super(context, attrs);
        missingShare = true;
    }
}
