/*
 * Looks up the 25 text views tv_c1 to tv_c25 inside a given inflated view and stores each one in
 * the field of the same name on the current Main, Main.ice. It has to be called after Main.ice is
 * set and with the view that holds these ids, because every lookup is written straight into that
 * instance.
 */
package com.albelix.online;

import android.view.View;
import android.widget.TextView;

/**
 * Binds the menu of other functions (layout caidan) to Main's tv_c1..tv_c25.
 */
public class jichu {

    public void init_qita(View view) {
        // Main.ice is read once here; if it is still null, the first assignment below throws
        // NullPointerException.
        Main m = Main.ice;
        // findViewById returns null for an id that is not in view; casting null succeeds, so a
        // missing id leaves that field null instead of failing here.
        m.tv_c1 = (TextView) view.findViewById(R.id.tv_c1);
        m.tv_c2 = (TextView) view.findViewById(R.id.tv_c2);
        m.tv_c3 = (TextView) view.findViewById(R.id.tv_c3);
        m.tv_c4 = (TextView) view.findViewById(R.id.tv_c4);
        m.tv_c5 = (TextView) view.findViewById(R.id.tv_c5);
        m.tv_c6 = (TextView) view.findViewById(R.id.tv_c6);
        m.tv_c7 = (TextView) view.findViewById(R.id.tv_c7);
        m.tv_c8 = (TextView) view.findViewById(R.id.tv_c8);
        m.tv_c9 = (TextView) view.findViewById(R.id.tv_c9);
        m.tv_c10 = (TextView) view.findViewById(R.id.tv_c10);
        m.tv_c11 = (TextView) view.findViewById(R.id.tv_c11);
        m.tv_c12 = (TextView) view.findViewById(R.id.tv_c12);
        m.tv_c13 = (TextView) view.findViewById(R.id.tv_c13);
        m.tv_c14 = (TextView) view.findViewById(R.id.tv_c14);
        m.tv_c15 = (TextView) view.findViewById(R.id.tv_c15);
        m.tv_c16 = (TextView) view.findViewById(R.id.tv_c16);
        m.tv_c17 = (TextView) view.findViewById(R.id.tv_c17);
        m.tv_c18 = (TextView) view.findViewById(R.id.tv_c18);
        m.tv_c19 = (TextView) view.findViewById(R.id.tv_c19);
        m.tv_c20 = (TextView) view.findViewById(R.id.tv_c20);
        m.tv_c21 = (TextView) view.findViewById(R.id.tv_c21);
        m.tv_c22 = (TextView) view.findViewById(R.id.tv_c22);
        m.tv_c23 = (TextView) view.findViewById(R.id.tv_c23);
        m.tv_c24 = (TextView) view.findViewById(R.id.tv_c24);
        m.tv_c25 = (TextView) view.findViewById(R.id.tv_c25);
    }
}
