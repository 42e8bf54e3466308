/*
 * Plays the host and the user for one full run of the app, while the app itself does its own work.
 * Every wait goes through await(), run() and idle(): they advance the main looper's clock in fixed
 * steps, sleep a little real time for worker threads, print new log lines and call look(). look()
 * starts the GameAct the app asks for, answers permission requests and records each newly shown
 * dialog once with a PNG, so a dialog is caught whatever step is waiting. The steps run in the
 * app's own order, and each later step only acts on what await() found, printing "did NOT show"
 * and going on when a screen never appears. Callbacks given to the game are proxies that print and
 * store each call in calls, which later steps read.
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.common.helper.AccountLoginHelper;
import com.common.common.helper.AdsManagerHelper;
import com.common.common.helper.SensitiveWordHelper;
import com.common.common.helper.ShareHelper2;
import com.common.common.login.LoginCallback;
import com.common.common.statistic.BuglyHelper;
import com.common.game.feed.GameAdCalls;
import com.common.route.ads.callback.AdsFeedCallback;
import com.common.route.ads.info.FeedAdsInfo;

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
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import ads.dau.listener.AdsCallback;
import ads.dau.listener.VideoCallback;
import standin.MiscHandlers;
import standin.StandInServer;
import standin.StatsHandlers;

/**
 * The start command (README): runs the program under Robolectric, the Android host. It starts the
 * stand-in server, lets Robolectric create the manifest's Application (UserApp), launches StartAct,
 * runs the main looper, prints each activity and dialog that shows (and the app's log) and writes a
 * PNG of each screen under target/screens/. It does the host's and the user's part only: the
 * server's data set before start (a release on offer, the minors' online rule), the activities the
 * app asks for, the user's taps (consent, update, real-name entry of a minor, tourist login, ad
 * close buttons, the time-limit dialog) and the game's calls (first scene, login, ads).
 * Run: mvn -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    /** The online rule for minors: every day is a play day, all day long, with one minute of play. */
    private static final String UNDERAGE_LIMIT = "{\"timeControl\":{\"holiday\":{\"periodControl\":{\"playDuration\":1,"
            + "\"playArea\":[\"00:00_24:00\"]}},\"weekend\":{\"data\":[1,2,3,4,5,6,7],\"periodControl\":{\"playDuration\":1,"
            + "\"playArea\":[\"00:00_24:00\"]}}}}";
    /**
     * Relative to the working directory, so the PNGs land under the build's target folder.
     */
    private final File screens = new File("target/screens");
    /**
     * Compared by identity, so every dialog object is recorded and shot once even if two are equal
     * by equals().
     */
    private final Set<Object> shown = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
    /**
     * Keyed "callbackName.method" with the latest call's arguments; a repeated call overwrites the
     * earlier entry.
     */
    private final Map<String, Object[]> calls = new HashMap<>();
    private Application app;
    private Activity current;
    /**
     * Counts the screens written; it numbers the PNG files in the order they were taken.
     */
    private int shots;
    /**
     * Index of the next ShadowLog entry to print, so each log line is printed only once.
     */
    private int logged;

    /** Before Robolectric creates UserApp, so the app's first requests reach the stand-in and its data. */
    @BeforeClass
    public static void startServer() {
        // Runs before Robolectric creates the application, so the data set here is in place for
        // the app's first requests.
        System.out.println("[Launch] stand-in server at " + StandInServer.start());
        MiscHandlers.publish("1.0.1", false);
        StatsHandlers.params().put("dbt_underage_limit", UNDERAGE_LIMIT);
        System.out.println("[Launch] server data: upgrade service offers release 1.0.1; online param dbt_underage_limit: "
                + "minors may play every day 00:00-24:00, one minute a day");
    }

    @Test
    public void launch() throws Exception {
        app = RuntimeEnvironment.getApplication();
        say("Application " + app.getClass().getName() + " created");
        // Old PNGs are deleted so the folder holds only this run's screens.
        screens.mkdirs();
        for (File old : screens.listFiles()) {
            old.delete();
        }
        // The device's package installer, which the update's install step looks for.
        ComponentName installer = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(installer);
        IntentFilter apk = new IntentFilter(Intent.ACTION_VIEW);
        apk.addDataScheme("content");
        apk.addDataType("application/vnd.android.package-archive");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(installer, apk);

        // The device's runtime (dangerous) permissions among those the manifest requests.
        for (String name : new String[] {android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.POST_NOTIFICATIONS}) {
            // Marking each permission dangerous makes it a runtime permission, which the app must
            // request and which look() then grants.
            android.content.pm.PermissionInfo permission = new android.content.pm.PermissionInfo();
            permission.name = name;
            permission.protectionLevel = android.content.pm.PermissionInfo.PROTECTION_DANGEROUS;
            shadowOf(app.getPackageManager()).addPermissionInfo(permission);
        }

        // The launcher intent comes from the manifest's launcher activity, as a device's home
        // screen would send it.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        current = Robolectric.buildActivity(StartAct.class, launcher).setup().get();
        showActivity(current);
        // The consent dialog is only looked for, never assumed; the extra 1.5 s below lets it
        // settle before the tap.
        Dialog consent = await("the consent dialog", 10_000, () -> dialogWith(R.id.confirmBtn));
        run(1500);
        tap(consent.findViewById(R.id.confirmBtn));
        // Without GameAct none of the game's steps can run, so the run ends here.
        if (await("GameAct", 20_000, () -> current instanceof GameAct ? current : null) == null) {
            return;
        }
        run(1000);
        say("the game reports its first scene");
        ((GameAct) current).initInGameFirstSceneLoadEnd();

        // The update dialog is optional: when it never shows, await gives null and the update
        // steps are skipped.
        Dialog update = await("the update dialog", 10_000, () -> dialogWith(R.id.tv_version_name));
        if (update != null) {
            tap(update.findViewById(R.id.bt_right));
            TextView right = update.findViewById(R.id.bt_right);
            // The right button's text turning into the install_update string marks the end of the
            // download.
            await("the downloaded update", 20_000, () -> app.getString(R.string.install_update).contentEquals(right.getText()) ? right : null);
            shot(update.getWindow().getDecorView(), "dialog-UpdateDialog-downloaded");
            // The left button closes the dialog without installing.
            tap(update.findViewById(R.id.bt_left));
        }

        Dialog realName = await("the real-name dialog", 10_000, () -> dialogWith(R.id.identificationEditText));
        if (realName != null) {
            type(realName, R.id.nameEditText, "李四");
            type(realName, R.id.identificationEditText, "110101201506011232");
            tap(realName.findViewById(R.id.nextBTN));
            // The notice also has a nextBTN, so the newest dialog with one counts only when it is
            // not the real-name dialog itself.
            Dialog notice = await("the minor's notice", 5_000, () -> dialogWith(R.id.nextBTN) != realName ? dialogWith(R.id.nextBTN) : null);
            if (notice != null) {
                tap(notice.findViewById(R.id.nextBTN));
                say("the minor's play time counts from here: the game's calls below take place in that minute");
            }
        }

        say("the game calls its login (AccountLoginHelper.serverLoginApp)");
        // The proxy prints each login callback the game would get and stores its arguments.
        AccountLoginHelper.serverLoginApp(callback(LoginCallback.class, "login"));
        // The login screen is found by its view tag in the current activity's window.
        View login = await("the login screen", 5_000, () -> current.getWindow().getDecorView().findViewWithTag("loading_main_tag"));
        if (login != null) {
            run(500);
            shot(current.getWindow().getDecorView(), "GameAct-login");
            // The check box is ticked before the login type is tapped.
            tap(login.findViewById(R.id.login_check_box));
            View tourist = login.findViewById(R.id.login_tourist_type);
            // Uses login_tourist_type when it is visible, else login_tourist1_type.
            tap(tourist.getVisibility() == View.VISIBLE ? tourist : login.findViewById(R.id.login_tourist1_type));
            // The game's own login callback reaches the test only as a log line, so it is looked
            // up in the log.
            String told = await("the game's login callback", 10_000, () -> gameGot("serverLoginResultCallBack"));
            if (told != null) {
                say("the game's login callback: UserGameHelper." + told);
            }
        }

        AdsManagerHelper ads = AdsManagerHelper.getInstance();
        say("the game shows an interstitial (ready: " + ads.isInterstitialReady("level_end") + ")");
        ads.showInterstitial(current, "level_end", callback(AdsCallback.class, "interstitial"));
        run(500);
        shot(current.getWindow().getDecorView(), "GameAct-interstitial");
        // Each ad screen is closed by the view whose text is exactly "Close".
        tap(find(current.getWindow().getDecorView(), "Close"));
        say("the game shows a rewarded video (ready: " + ads.isVideoReady(0) + ")");
        ads.showVideo(current, 0, callback(VideoCallback.class, "video"));
        run(3500);
        shot(current.getWindow().getDecorView(), "GameAct-video");
        tap(find(current.getWindow().getDecorView(), "Close"));
        say("the game asks for a native ad (NATIVE_BIG)");
        ads.requestFeedAds(current, "NATIVE_BIG", 1, callback(AdsFeedCallback.class, "native"));
        // The stored call's second argument is the list of feed ads; only the first ad is drawn.
        Object[] feeds = await("the native ad", 5_000, () -> calls.get("native.onRequestFeedAdSuccess"));
        if (feeds != null && !((List<?>) feeds[1]).isEmpty()) {
            showNative((FeedAdsInfo) ((List<?>) feeds[1]).get(0));
        }

        say("the game's feed, icon and banner ad calls (GameAdCalls.play)");
        // GameAdCalls.play returns its report as one string, printed line by line.
        for (String line : GameAdCalls.play(current).split("\n")) {
            say(line);
        }
        shot(current.getWindow().getDecorView(), "GameAct-ads");

        say("the game checks a chat line (SensitiveWordHelper.checkThirdSensitiveInfo)");
        final String[] verdict = new String[1];
        SensitiveWordHelper.checkThirdSensitiveInfo(1, "来玩赌博游戏", "chat", result -> verdict[0] = result);
        say("the game's sensitive-word callback: " + await("the sensitive-word answer", 10_000, () -> verdict[0]));
        say("the game shares the app (ShareHelper2.shareApp)");
        ShareHelper2.shareApp(0, "分享", "一起来玩", "", null);
        run(500);
        say("the game reports an exception it caught (BuglyHelper.postCatchedException)");
        BuglyHelper.postCatchedException(new IllegalStateException("caught by the game"));

        // Up to 90 s of looper clock: more than the minor's one minute of play that the online
        // rule allows, counted from the notice.
        Dialog quit = await("the time-limit dialog", 90_000, () -> dialogWith(R.id.quit_btn));
        if (quit != null) {
            tap(quit.findViewById(R.id.quit_btn));
            // Shows whether the quit tap made GameAct finish.
            say("GameAct finishing: " + current.isFinishing());
        }
        say("launch ended");
    }

    /** The game draws the native ad it got (picture, title, text) and reports its show, then its close. */
    private void showNative(FeedAdsInfo ad) throws Exception {
        Map<String, Object> content = ad.getContent();
        LinearLayout card = new LinearLayout(current);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundColor(Color.WHITE);
        ImageView picture = new ImageView(current);
        // The picture is fetched from the ad's img_url through a real connection and decoded into
        // a bitmap.
        try (InputStream in = new URL(String.valueOf(content.get("img_url"))).openStream()) {
            picture.setImageBitmap(BitmapFactory.decodeStream(in));
        }
        picture.setAdjustViewBounds(true);
        card.addView(picture);
        for (String key : new String[]{"title", "sub_title"}) {
            TextView text = new TextView(current);
            text.setText(String.valueOf(content.get(key)));
            text.setTextColor(Color.BLACK);
            card.addView(text);
        }
        FrameLayout screen = current.findViewById(android.R.id.content);
        // Centered full-width over the activity's content, so the card appears in the screenshot.
        screen.addView(card, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The show is tracked with the card as the ad's view, and the close below before the card
        // is removed.
        AdsManagerHelper.getInstance().trackFeedAds(FeedAdsInfo.TrackType.TRACK_SHOW, ad.index, card);
        run(500);
        shot(current.getWindow().getDecorView(), "GameAct-native");
        AdsManagerHelper.getInstance().trackFeedAds(FeedAdsInfo.TrackType.TRACK_CLOSE, ad.index, card);
        screen.removeView(card);
    }

    /** A callback of the game that prints each call it gets and keeps its arguments. */
    @SuppressWarnings("unchecked")
    private <T> T callback(Class<T> type, String name) {
        // One handler serves every method of the interface through a dynamic proxy.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // equals, hashCode and toString are answered here so the proxy works in maps and
            // prints as its name.
            if (method.getDeclaringClass() == Object.class) {
                return "equals".equals(method.getName()) ? proxy == args[0]
                        : "hashCode".equals(method.getName()) ? System.identityHashCode(proxy) : name;
            }
            StringBuilder line = new StringBuilder("the game's " + name + " callback: " + method.getName() + "(");
            // args is null for a method without parameters, hence the check.
            for (int i = 0; args != null && i < args.length; i++) {
                // A List argument is printed as its size, e.g. "1 ad(s)", rather than its items.
                line.append(i > 0 ? ", " : "").append(args[i] instanceof List ? ((List<?>) args[i]).size() + " ad(s)" : args[i]);
            }
            say(line + ")");
            calls.put(name + "." + method.getName(), args == null ? new Object[0] : args);
            // Null suits the void callbacks; a callback method returning a primitive would throw
            // on this null.
            return null;
        });
    }

    /** Runs the looper until what() gives something (at most ms of the looper's clock); null if it never does. */
    private <T> T await(String what, long ms, Supplier<T> found) throws Exception {
        // Checks before each 200 ms step: for ms 5000 that is 25 checks, with look() first so new
        // activities and dialogs are handled before the check.
        for (long t = 0; t < ms; t += 200) {
            look();
            T it = found.get();
            if (it != null) {
                return it;
            }
            run(200);
        }
        say(what + " did NOT show");
        return null;
    }

    private Dialog dialogWith(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // From the newest backwards, so the most recently shown dialog holding the view wins.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    private void tap(View view) throws Exception {
        if (view == null) {
            say("nothing to tap");
            return;
        }
        // A view with text is named by its quoted text, any other by its class name.
        boolean named = view instanceof TextView && ((TextView) view).getText().length() > 0;
        say("the user taps " + (named ? "\"" + ((TextView) view).getText() + "\"" : view.getClass().getSimpleName()));
        view.performClick();
        // One second of looper time after each tap lets its effect show before the next step.
        run(1000);
    }

    private void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
        say("the user types \"" + text + "\"");
    }

    /** The game's own callbacks (UserGameHelper) reach it as log lines. */
    private static String gameGot(String call) {
        // Returns the first log line under that tag beginning with the call's name, or null.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UserGameHelper")) {
            if (item.msg.startsWith(call)) {
                return item.msg;
            }
        }
        return null;
    }

    /**
     * Depth-first over the view tree; the first view in child order whose text equals text exactly
     * is returned.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** What the host does as the looper runs: shows each new dialog, starts the activities the app asks for. */
    private void look() throws Exception {
        // The activity's own start requests come first; the application's are read only when the
        // activity has none.
        Intent next = shadowOf(current).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(app).getNextStartedActivity();
        }
        if (next != null) {
            say("activity started: " + next);
            // A permission request arrives as a started activity with this action; the host
            // answers it instead of starting anything.
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                allowPermissions(current);
            }
            // Only GameAct is built and shown; other started activities are printed and left
            // alone.
            if (next.getComponent() != null && GameAct.class.getName().equals(next.getComponent().getClassName())) {
                current = Robolectric.buildActivity(GameAct.class, next).setup().get();
                showActivity(current);
            }
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // add() is false for a dialog already seen, so each showing dialog is shot and printed
            // once.
            if (dialog.isShowing() && shown.add(dialog)) {
                shot(dialog.getWindow().getDecorView(), "dialog-" + dialog.getClass().getSimpleName());
                say("dialog shows: " + dialog.getClass().getName() + texts(dialog.getWindow().getDecorView()));
            }
        }
    }

    /** The user allows the permissions the activity asked for. */
    private void allowPermissions(Activity act) {
        ShadowActivity.PermissionsRequest request = shadowOf(act).getLastRequestedPermission();
        if (request == null) {
            return;
        }
        // A new int array holds zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // requested permission is reported granted.
        int[] results = new int[request.requestedPermissions.length];
        // Granted before the callback, so checks the activity makes in onRequestPermissionsResult
        // already see them.
        shadowOf(act.getApplication()).grantPermissions(request.requestedPermissions);
        say("the user allows " + java.util.Arrays.toString(request.requestedPermissions));
        act.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private void showActivity(Activity act) throws Exception {
        // 100 ms of looper time lets the activity lay out before its screen is drawn.
        idle(100);
        shot(act.getWindow().getDecorView(), act.getClass().getSimpleName());
        say("activity shows: " + act.getClass().getName() + texts(act.getWindow().getDecorView()));
    }

    /** Runs the main looper for ms of its clock, the host looking after each 200 ms. */
    private void run(long ms) throws Exception {
        // Steps of at most 200 ms with look() after each: ms 1500 gives seven 200 ms steps and one
        // of 100 ms.
        for (long t = 0; t < ms; t += 200) {
            idle(Math.min(200, ms - t));
            look();
        }
    }

    /** Runs the main looper for ms of its clock, giving the app's worker threads real time too. */
    private void idle(long ms) throws InterruptedException {
        // Each 50 ms of looper clock is followed by 10 ms of real sleep, so ms rounds up to a
        // multiple of 50 (30 runs one step).
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        printLog();
    }

    private void printLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        // Prints only entries after the last one printed, then moves the index past them.
        for (; logged < logs.size(); logged++) {
            ShadowLog.LogItem item = logs.get(logged);
            System.out.println("  log " + item.tag + ": " + item.msg + (item.throwable != null ? " " + item.throwable : ""));
        }
    }

    private void say(String line) {
        // Pending log lines are printed first, so the output keeps the order in which things
        // happened.
        printLog();
        System.out.println("[Launch] " + line);
    }

    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        // Only visible TextViews with text add to the result, each cut to 60 characters; groups
        // are walked whatever their visibility.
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
        // A view not laid out yet is measured against the display size and laid out here, so it
        // can still be drawn.
        if (w == 0 || h == 0) {
            DisplayMetrics dm = root.getResources().getDisplayMetrics();
            root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
            w = root.getWidth();
            h = root.getHeight();
        }
        // At least 1×1 pixels, since Bitmap.createBitmap rejects a width or height of zero.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The counter prefix orders the files, e.g. the third screen becomes 03-GameAct-login.png.
        File file = new File(screens, String.format("%02d-%s.png", ++shots, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        say("screen written: " + file.getPath());
    }
}
