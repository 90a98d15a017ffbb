/*
 * Drives one full start of the app under Robolectric against the server named by the
 * albelix.server property. It builds Login, waits for the version check, accepts the privacy
 * dialog if there is one, enters and names a new player, then builds Main from the intent Login
 * started and prints what Main shows. watch and tap both end in report, which keeps two pieces of
 * state, the dialogs already printed and the last toast, so each dialog and toast is printed once
 * however often the looper is idled.
 */
package com.albelix.online;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * The start runner, not part of the suite: starts the app under Robolectric, from Login as Android
 * starts the launcher activity, against a stand-in server that is ALREADY RUNNING at
 * -Dalbelix.server (default ws://127.0.0.1:7781). It accepts the privacy notice, enters, names a new
 * player (-Dapp.name, default 玩家) and opens Main, printing what the screens show on the way.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * Dialog does not override equals, so this set holds the exact dialog objects already printed.
     */
    private final Set<Dialog> seen = new HashSet<>();
    /**
     * Compared by reference, so a new toast with the same text is still printed.
     */
    private Toast lastToast;

    private static void say(String line) {
        System.out.println("[app] " + line);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Walks the tree depth first. EditText is tested before TextView because it is one, and prints
     * as [hint: text] even when hidden or empty. Hidden TextViews are skipped, but a hidden
     * ViewGroup is still entered. For example, a visible TextView holding "a\nb" appends " | a /
     * b".
     */
    private static void texts(View v, StringBuilder out) {
        if (v instanceof EditText) {
            out.append(" | [").append(((EditText) v).getHint()).append(": ").append(((EditText) v).getText()).append("]");
        } else if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            String t = ((TextView) v).getText().toString().trim();
            if (!t.isEmpty()) {
                out.append(" | ").append(t.replace("\n", " / "));
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Prints each dialog once, when it first shows, and each new toast. */
    private void report() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // seen.add is false for a dialog printed before, so a dialog that stays open across
            // many calls prints once, and one shown again after closing is not printed again.
            if (d.isShowing() && seen.add(d)) {
                StringBuilder out = new StringBuilder();
                texts(d.getWindow().getDecorView(), out);
                say("dialog:" + out);
            }
        }
        Toast t = ShadowToast.getLatestToast();
        if (t != null && t != lastToast) {
            lastToast = t;
            // A toast with its own layout is read through its TextViewInfo view; otherwise the
            // text Robolectric recorded for the latest toast is used.
            View info = t.getView() == null ? null : t.getView().findViewById(R.id.TextViewInfo);
            say("toast: " + (info == null ? ShadowToast.getTextOfLatestToast() : ((TextView) info).getText()));
        }
    }

    /** Runs the main looper, printing what shows, until cond holds or seconds pass. */
    private boolean watch(BooleanSupplier cond, int seconds) throws InterruptedException {
        // Each pass idles the main looper before testing cond, so work that other threads posted
        // runs first; the 20 ms sleep gives those threads time. With seconds at 0 the loop never
        // runs and the result is false.
        for (long end = System.currentTimeMillis() + seconds * 1000L; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            report();
            if (cond.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    private void tap(View root, int id, String what) {
        say("tap " + what);
        root.findViewById(id).performClick();
        // Idling after the click runs what the click posted before the next step reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
        report();
    }

    @Test
    public void start() throws Exception {
        String server = System.getProperty("albelix.server");
        // The default is also written back as a system property, so code that reads albelix.server
        // later sees the same address.
        if (server == null) {
            System.setProperty("albelix.server", server = "ws://127.0.0.1:7781");
        }
        // The app ends with System.exit (a refused version, a kick-out, the exit buttons): stop it there.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                // Only an exit coming through a frame named killAppProcess is turned into
                // Harness.Exit; returning normally lets any other System.exit go ahead.
                for (StackTraceElement e : new Throwable().getStackTrace()) {
                    if (e.getMethodName().equals("killAppProcess")) {
                        throw new Harness.Exit();
                    }
                }
            }

            // The empty body allows every other check, so installing this manager restricts
            // nothing but the exit above.
            @Override
            public void checkPermission(Permission perm) {
            }
        });
        say("starting Login against " + server);
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        View r = login.getWindow().getDecorView();
        // Idles for one second first, so whatever the app showed while failing to connect is
        // printed before the failure.
        if (!login.client.isOpen()) {
            watch(() -> false, 1);
            fail("no stand-in server answers at " + server + ": start it first");
        }
        // Up to 30 seconds for chushihua to become true, which the assertion message reads as the
        // version check passing.
        assertTrue("the version check did not pass", watch(() -> login.chushihua, 30));
        say("login screen: " + text(r, R.id.tv_banben));
        Dialog privacy = Harness.shown(R.id.tv_yes);
        if (privacy != null) {
            tap(privacy.getWindow().getDecorView(), R.id.tv_yes, "同意 (privacy notice)");
        }
        tap(r, R.id.tv_jinruyouxi, text(r, R.id.tv_jinruyouxi));
        // Stops waiting as soon as Login finishes or a dialog with the name box shows.
        watch(() -> login.isFinishing() || Harness.shown(R.id.et_name) != null, 15);
        String name = System.getProperty("app.name", "玩家");
        // At most three names: the given one first, then the same name with a suffix of
        // currentTimeMillis % 10000, such as 玩家4821, each time the name dialog stays open after a
        // try.
        for (int i = 0; i < 3 && !login.isFinishing() && Harness.shown(R.id.et_name) != null; i++) {
            View d = Harness.shown(R.id.et_name).getWindow().getDecorView();
            String n = i == 0 ? name : name + System.currentTimeMillis() % 10000;
            ((EditText) d.findViewById(R.id.et_name)).setText(n);
            tap(d, R.id.bt_start, text(d, R.id.bt_start) + " as " + n);
            watch(login::isFinishing, 5);
        }
        assertTrue("Login did not open Main", login.isFinishing());
        say("login screen message: " + text(r, R.id.tv_xiaoxi));
        // Robolectric only records the intent Login started; Main is built from that intent here.
        Main main = Robolectric.buildActivity(Main.class, shadowOf(login).getNextStartedActivity()).setup().get();
        View m = main.getWindow().getDecorView();
        // An empty name field means the reply that fills Main has not arrived yet.
        assertTrue("Main got no attr reply", watch(() -> text(m, R.id.tv_people_name).length() > 0, 15));
        watch(() -> text(m, R.id.tv_banben).length() > 0, 2);
        say("Main name: " + text(m, R.id.tv_people_name));
        say("Main level: " + text(m, R.id.tv_people_level));
        say("Main gold: " + text(m, R.id.tv_jinbi));
        say("Main diamonds: " + text(m, R.id.tv_zuanshi));
        say("Main exp: " + text(m, R.id.tv_exp1) + text(m, R.id.tv_exp2));
        say("Main occupation: " + text(m, R.id.tv_tili));
        say("Main update text: " + text(m, R.id.tv_banben));
        Login.ins.tuichuyouxi = 1;
        Login.ins.client.closeBlocking();
    }
}
