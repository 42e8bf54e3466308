package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.common.common.helper.AccountLoginHelper;
import com.common.common.login.LoginCallback;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import standin.StandInServer;

/**
 * The start command (README): runs the program under Robolectric, the Android host. It starts the
 * stand-in server, lets Robolectric create the manifest's Application (UserApp), launches StartAct,
 * runs the main looper, prints each activity and dialog that shows (and the app's log) and writes a
 * PNG of each screen under target/screens/. It does the host's and the user's part only: starts
 * the activities the app asks for, taps the consent dialog's agree button, and reports the game's
 * first scene as a game would.
 * Run: mvn -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    private final File screens = new File("target/screens");
    private final Set<Object> shown = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
    private int shots;
    private int logged;

    /** Before Robolectric creates UserApp, so the app's first requests reach the stand-in. */
    @BeforeClass
    public static void startServer() {
        System.out.println("[Launch] stand-in server at " + StandInServer.start());
    }

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        say("Application " + app.getClass().getName() + " created");
        screens.mkdirs();
        for (File old : screens.listFiles()) {
            old.delete();
        }
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity current = Robolectric.buildActivity(StartAct.class, launcher).setup().get();
        showActivity(current);
        boolean firstScene = false;
        long end = System.currentTimeMillis() + 90_000;
        while (System.currentTimeMillis() < end) {
            run(200);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && shown.add(dialog)) {
                shot(dialog.getWindow().getDecorView(), "dialog-" + dialog.getClass().getSimpleName());
                say("dialog shows: " + dialog.getClass().getName() + texts(dialog.getWindow().getDecorView()));
                View agree = dialog.findViewById(R.id.confirmBtn);
                if (agree != null && current instanceof StartAct) {
                    run(1500);
                    say("the user taps \"" + ((TextView) agree).getText() + "\"");
                    agree.performClick();
                }
            }
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(app).getNextStartedActivity();
            }
            if (next != null) {
                say("activity started: " + next);
                if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                    allowPermissions(current);
                }
                if (next.getComponent() != null && GameAct.class.getName().equals(next.getComponent().getClassName())) {
                    current = Robolectric.buildActivity(GameAct.class, next).setup().get();
                    showActivity(current);
                }
            }
            if (current instanceof GameAct && !firstScene) {
                run(1000);
                say("the game reports its first scene");
                ((GameAct) current).initInGameFirstSceneLoadEnd();
                firstScene = true;
                run(2000);
                say("the game calls its login (AccountLoginHelper.serverLoginApp)");
                AccountLoginHelper.serverLoginApp(new LoginCallback() {
                    @Override
                    public void onResult(int code, String msg) {
                        say("login result " + code + " " + msg);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        say("login failed " + code + " " + msg);
                    }
                });
                run(2000);
                shot(current.getWindow().getDecorView(), "GameAct-login");
                end = Math.min(end, System.currentTimeMillis() + 8_000);
            }
        }
        run(100);
        shot(current.getWindow().getDecorView(), "last-" + current.getClass().getSimpleName());
        say(firstScene ? "launch reached GameAct" : "launch did NOT reach GameAct");
    }

    /** The user allows the permissions the activity asked for. */
    private void allowPermissions(Activity act) {
        ShadowActivity.PermissionsRequest request = shadowOf(act).getLastRequestedPermission();
        if (request == null) {
            return;
        }
        int[] results = new int[request.requestedPermissions.length];
        shadowOf(act.getApplication()).grantPermissions(request.requestedPermissions);
        say("the user allows " + java.util.Arrays.toString(request.requestedPermissions));
        act.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private void showActivity(Activity act) throws Exception {
        run(100);
        shot(act.getWindow().getDecorView(), act.getClass().getSimpleName());
        say("activity shows: " + act.getClass().getName() + texts(act.getWindow().getDecorView()));
    }

    /** Runs the main looper for ms of its clock, giving the app's worker threads real time too. */
    private void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        printLog();
    }

    private void printLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logged < logs.size(); logged++) {
            ShadowLog.LogItem item = logs.get(logged);
            System.out.println("  log " + item.tag + ": " + item.msg + (item.throwable != null ? " " + item.throwable : ""));
        }
    }

    private void say(String line) {
        printLog();
        System.out.println("[Launch] " + line);
    }

    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof android.widget.TextView && view.getVisibility() == View.VISIBLE) {
            CharSequence t = ((android.widget.TextView) view).getText();
            if (t != null && t.length() > 0) {
                String s = t.toString().replace('\n', ' ');
                sb.append(" | ").append(s.length() > 60 ? s.substring(0, 60) + "…" : s);
            }
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                sb.append(texts(group.getChildAt(i)));
            }
        }
        return sb.toString();
    }

    private void shot(View root, String name) throws Exception {
        int w = root.getWidth();
        int h = root.getHeight();
        if (w == 0 || h == 0) {
            DisplayMetrics dm = root.getResources().getDisplayMetrics();
            root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
            w = root.getWidth();
            h = root.getHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(screens, String.format("%02d-%s.png", ++shots, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        say("screen written: " + file.getPath());
    }
}
