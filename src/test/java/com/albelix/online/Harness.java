package com.albelix.online;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.nio.file.Path;
import java.security.Permission;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.GameServer;

/** Test helper: the stand-in server in this JVM, the exit guard, and the waits on the main looper. */
public class Harness {
    static GameServer server;

    /** Thrown instead of the app's System.exit. */
    public static class Exit extends SecurityException {
    }

    public static synchronized GameServer server() throws Exception {
        if (server == null) {
            int port = freePort(), http = freePort();
            server = new GameServer(port, Path.of("stubs/server/data"));
            server.startAll(http);
            System.setProperty("albelix.server", "ws://127.0.0.1:" + port);
            System.setSecurityManager(new SecurityManager() {
                @Override
                public void checkExit(int status) {
                    for (StackTraceElement e : new Throwable().getStackTrace()) {
                        if (e.getMethodName().equals("killAppProcess")) {
                            throw new Exit();
                        }
                    }
                }

                @Override
                public void checkPermission(Permission perm) {
                }
            });
        }
        return server;
    }

    static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** Runs the main looper until cond holds, for at most 10 s. */
    public static boolean until(BooleanSupplier cond) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** Starts Login as Android starts the launcher activity, and waits for the version check. */
    public static Login start() throws Exception {
        server();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        until(() -> login.chushihua);
        return login;
    }

    /** The text of the latest toast, in the app's own toast view; "" when none showed. */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? "" : ((TextView) t.getView().findViewById(R.id.TextViewInfo)).getText().toString();
    }

    /** Moves the clock on past the tap locks, which clear through postDelayed. */
    public static void later() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static void tap(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the privacy notice's accept button, where the notice shows. */
    public static void acceptPrivacy() {
        Dialog d = shown(R.id.tv_yes);
        if (d != null) {
            tap(d.getWindow().getDecorView(), R.id.tv_yes);
        }
    }

    /** The newest dialog on screen that holds the view id, or null. */
    public static Dialog shown(int id) {
        List<Dialog> all = ShadowDialog.getShownDialogs();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).isShowing() && all.get(i).findViewById(id) != null) {
                return all.get(i);
            }
        }
        return null;
    }

    /** From a new start: accepts the privacy notice, enters, names a new player and opens Main. */
    public static Main enter(String name) throws Exception {
        Login login = start();
        acceptPrivacy();
        tap(login.getWindow().getDecorView(), R.id.tv_jinruyouxi);
        until(() -> login.isFinishing() || shown(R.id.et_name) != null);
        if (!login.isFinishing()) {
            View d = shown(R.id.et_name).getWindow().getDecorView();
            ((EditText) d.findViewById(R.id.et_name)).setText(name);
            tap(d, R.id.bt_start);
            until(login::isFinishing);
        }
        Intent next = shadowOf(login).getNextStartedActivity();
        Main main = Robolectric.buildActivity(Main.class, next).setup().get();
        until(() -> text(main.getWindow().getDecorView(), R.id.tv_people_name).length() > 0);
        return main;
    }

    /**
     * Closes the app's connection, and clears the static player id and quest id, so that the next
     * test starts as a new process does.
     */
    public static void stop() throws InterruptedException {
        if (Login.ins != null && Login.ins.client != null) {
            Login.ins.tuichuyouxi = 1;
            Login.ins.client.closeBlocking();
        }
        Login.jid = 0;
        Main.jcshuxing.questid = null;
        // The closed link's message reaches the stopped Login, which ignores it.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
