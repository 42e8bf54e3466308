/*
 * Runs account jobs the way the game starts them. AccountLoginHelper calls open login screens,
 * which the test finds by their view tags in the game window and clicks. Results are checked
 * against the test server's account handlers and the stored login token, and the game's callbacks
 * are seen as UserGameHelper log lines. Before each test the server is started, the login
 * singletons and each login adapter's activity are cleared, a game activity is created and the
 * looper runs for 300 ms. The helpers advance the main looper in 50 ms steps with short real
 * sleeps so that network threads can answer.
 */
package com.common.account.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.common.account.activity.Login3Activity;
import com.common.account.bean.AccountBindBean;
import com.common.account.core.IView;
import com.common.account.utils.LoginFormat;
import com.common.account.utils.LoginNetUtils;
import com.common.account.utils.LoginUtils;
import com.common.account.view.LoginSelectCnBar;
import com.common.common.helper.AccountLoginHelper;
import com.common.common.login.LoginCallback;
import com.common.common.net.NetUtil;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.login.ui.R;
import com.example.game.GameAct;
import com.tencent.tauth.AuthActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.login.api.LoginType;
import app.router.ServiceRouter;
import standin.AccountHandlers;
import standin.StandInServer;

/**
 * Login and account jobs from the game's calls, through the login screens, to the stand-in account server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {
    /**
     * This is the current test's game activity; login screens are looked up in its window.
     */
    private Activity game;

    /**
     * This callback is passed to every helper call and does nothing. Outcomes are read from the
     * logs and the server instead.
     */
    private static final LoginCallback NO_CALLBACK = new LoginCallback() {
        @Override
        public void onResult(int code, String msg) {
        }

        @Override
        public void onFailed(int code, String msg) {
        }
    };

    @Before
    public void setUp() {
        StandInServer.start();
        newProcess();
        ActivityController<GameAct> controller = Robolectric.buildActivity(GameAct.class).setup();
        game = controller.get();
        // Running 300 ms of looper time lets work queued while the game activity started finish
        // before the test acts.
        run(300);
    }

    /** What a new process starts with: no manager state, login types read once, adapters bound to no activity. */
    private static void newProcess() {
        // Clearing these static fields drops state that an earlier test or login left behind, as a
        // restarted process would.
        ReflectionHelpers.setStaticField(DAULoginManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(LoginManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(LoginUtils.class, "mInstance", null);
        for (LoginType adapter : ServiceRouter.getInstance().getMultiRoutes(LoginType.class)) {
            ReflectionHelpers.setField(adapter, "mActivity", null);
        }
    }

    // ------------------------------------------------------------------ helpers

    private static void run(long ms) {
        // Each step advances 50 ms of looper time and sleeps 5 ms of real time. A value that is
        // not a multiple of 50 is rounded up: for 120, steps run at t = 0, 50 and 100, which is
        // 150 ms.
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // The exception is rethrown unchecked so that run needs no throws clause.
                throw new IllegalStateException(e);
            }
        }
    }

    private static void await(String what, BooleanSupplier condition) {
        // The loop allows up to 200 rounds of run(50), which is 10 s of looper time, before the
        // named assertion fails.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            run(50);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /**
     * This returns true once any UserGameHelper message equals the call text exactly, for example
     * "serverLoginResultCallBack(1)". Entries logged before a ShadowLog.clear still count, which
     * is why some tests clear the log before waiting.
     */
    private static boolean gameGot(String call) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UserGameHelper")) {
            if (call.equals(item.msg)) {
                return true;
            }
        }
        return false;
    }

    private View screen(String tag) {
        // The screen is found by the tag on any view in the game window, so the result is null
        // once that screen is removed.
        return game.getWindow().getDecorView().findViewWithTag(tag);
    }

    private String text(int id) {
        return game.getString(id);
    }

    /**
     * Searches depth first for the first view of the type whose text or hint equals the given
     * text. The TextView check also covers EditText, which extends it.
     */
    private static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && root instanceof TextView) {
            TextView tv = (TextView) root;
            // contentEquals compares with any CharSequence, such as a styled text. Hints are
            // matched too, so empty input fields can be found by their prompt.
            if (text.contentEquals(tv.getText()) || (tv.getHint() != null && text.contentEquals(tv.getHint()))) {
                return type.cast(root);
            }
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void click(String tag, int textId) {
        // The button is found by its localized text inside the tagged screen. The test fails with
        // a message if it is missing, then allows 100 ms for the click to take effect.
        View button = find(screen(tag), TextView.class, text(textId));
        assertNotNull(tag + " has no " + text(textId), button);
        button.performClick();
        run(100);
    }

    private static String token() {
        // The token is an empty string when none is stored, which the tests treat as logged out.
        return SharedPreferencesUtil.getInstance().getString("dbt_login_token", "");
    }

    /** The game's login call, then the tourist button of the login screen. */
    private void touristLogin() {
        AccountLoginHelper.serverLoginApp(NO_CALLBACK);
        touristOnLoginScreen();
    }

    private void touristOnLoginScreen() {
        await("login screen", () -> screen("loading_main_tag") != null);
        ((CheckBox) screen("loading_main_tag").findViewById(R.id.login_check_box)).setChecked(true);
        // The tourist entry can appear under either of two ids. The second is used when the first
        // is not visible.
        View tourist = screen("loading_main_tag").findViewById(R.id.login_tourist_type);
        if (tourist.getVisibility() != View.VISIBLE) {
            tourist = screen("loading_main_tag").findViewById(R.id.login_tourist1_type);
        }
        tourist.performClick();
        // The login counts as done when the game's callback is logged, not when the screen closes.
        await("game told of the login", () -> gameGot("serverLoginResultCallBack(1)"));
    }

    /** Opens the account centre through the game's call. */
    private void openAccountCentre() {
        AccountLoginHelper.serverLoginShowUserCenter(true);
        await("account centre", () -> screen("user_security_tag") != null);
    }

    /** Clicks the action of the account centre's row of one login type. */
    private void clickAccountRow(String loginType) {
        // The list items are AccountBindBean objects. The row for a login type is built from the
        // adapter, and its action view carries the row position as its tag.
        ListView list = findFirst(screen("user_security_tag"), ListView.class);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (loginType.equals(((AccountBindBean) adapter.getItem(i)).getType())) {
                // A new row is built from the adapter with no convertView, so a row can be clicked
                // even if the list has not laid it out.
                View row = adapter.getView(i, null, list);
                View action = findTagged(row, i);
                assertNotNull(action);
                action.performClick();
                run(100);
                return;
            }
        }
        throw new AssertionError("no row for login type " + loginType);
    }

    private static <T extends View> T findFirst(View root, Class<T> type) {
        // The root itself is checked first, so the first match in depth-first layout order wins.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = findFirst(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View findTagged(View root, Object tag) {
        // Tags are compared with equals, so a tag that is an Integer position matches the boxed
        // int passed in.
        if (tag.equals(root.getTag())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findTagged(((ViewGroup) root).getChildAt(i), tag);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void openPhoneScreen() {
        AccountLoginHelper.serverLoginApp(NO_CALLBACK);
        await("login screen", () -> screen("loading_main_tag") != null);
        ((CheckBox) screen("loading_main_tag").findViewById(R.id.login_check_box)).setChecked(true);
        // Opens the phone login from the main login screen, with the agreement box ticked as for
        // the tourist login.
        screen("loading_main_tag").findViewById(R.id.login_phone_type).performClick();
        await("phone screen", () -> screen("phone_login_tag") != null);
    }

    /** Types the number on the phone screen, asks for a code and gives the code that the server sent. */
    private String sendCode(View phone, String number) {
        find(phone, EditText.class, text(R.string.jh_enter_phone)).setText(number);
        click("phone_login_tag", R.string.jh_pl_get_code);
        // The server records each sent code under the number with a leading underscore, for
        // example "_13800001234". Polling until that entry appears waits for the request to
        // arrive.
        await("code sent", () -> AccountHandlers.sentCode("_" + number) != null);
        return AccountHandlers.sentCode("_" + number);
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void touristLoginFromTheGameEndsInSuccessWithStoredToken() {
        touristLogin();
        // A non-empty token that the server accepts, a closed login screen and user stats of 1
        // together show a completed login.
        assertFalse(token().isEmpty());
        assertTrue(AccountHandlers.isTokenValid(token()));
        assertNull("login screen closed", screen("loading_main_tag"));
        assertEquals(1, DAULoginManager.getInstance().getUserStats());
    }

    @Test
    public void secondStartLogsInWithTheStoredToken() {
        touristLogin();
        String first = token();
        // This simulates a restart and advances 1100 ms of looper time before the login call. The
        // call must then succeed with no login screen and the same token.
        newProcess();
        ShadowLog.clear();
        run(1100);
        AccountLoginHelper.serverLoginApp(NO_CALLBACK);
        await("game told of the token login", () -> gameGot("serverLoginResultCallBack(1)"));
        assertNull("no login screen on a token login", screen("loading_main_tag"));
        assertEquals(first, token());
        assertTrue(AccountHandlers.isTokenValid(first));
    }

    @Test
    public void tokenLoginAnsweredAfterTheGameScreenClosedReachesTheGame() {
        touristLogin();
        newProcess();
        run(1100);
        ShadowLog.clear();
        AccountLoginHelper.serverNoUiLoginApp("-1", "", "", NO_CALLBACK);
        // The game activity is finished right after the no-UI call, so the callback must reach the
        // game after its screen has closed.
        game.finish();
        await("game told of the token login", () -> gameGot("serverNoUiLoginCallBack(1)"));
    }

    @Test
    public void noUiLoginOfATypeWithNoAdapterKeepsTheLoginState() {
        touristLogin();
        // The WT type is one with no adapter, so the state must stay at 1 from the tourist login.
        AccountLoginHelper.serverNoUiLoginApp(LoginFormat.WT.getLoginType(), "wx-open-id", "wx-code", NO_CALLBACK);
        run(300);
        assertEquals(1, AccountLoginHelper.serverLoginState());
    }

    @Test
    public void wrongSmsCodeShowsTheFailure() {
        openPhoneScreen();
        View phone = screen("phone_login_tag");
        // Picks a code that differs from the one sent: 222222 if the server sent 111111, otherwise
        // 111111.
        String wrong = sendCode(phone, "13800001234").equals("111111") ? "222222" : "111111";
        find(phone, EditText.class, text(R.string.jh_pl_enter_code)).setText(wrong);
        click("phone_login_tag", R.string.jh_login);
        await("failure shown", () -> screen("login_status_tag") != null
                && find(screen("login_status_tag"), TextView.class, text(R.string.jh_dl_login_fail)) != null);
        // A failed code login must not store a token.
        assertTrue(token().isEmpty());
    }

    @Test
    public void emptyPhoneFieldIsRefusedByTheScreen() {
        openPhoneScreen();
        // The number of requests the server has seen is counted before and after, to show the
        // empty number never reached the network.
        int requests = StandInServer.get().seen().size();
        click("phone_login_tag", R.string.jh_pl_get_code);
        assertEquals(text(R.string.jh_no_phone), ShadowToast.getTextOfLatestToast());
        run(300);
        assertEquals(requests, StandInServer.get().seen().size());
    }

    @Test
    public void letterPopupOfTheAreaPickerClosesWhenTheTouchIsCancelled() {
        openPhoneScreen();
        View row = find(screen("phone_login_tag"), EditText.class, text(R.string.jh_enter_phone));
        // Climbs from the phone field to the nearest ancestor with a click listener, which is the
        // row that opens the area picker.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        run(100);
        LoginSelectCnBar bar = findFirst(game.getWindow().getDecorView(), LoginSelectCnBar.class);
        assertNotNull("area picker", bar);
        // Pressing the letter bar shows a dialog with the letter. The ACTION_CANCEL that follows
        // must hide it just as a lift would.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 5f, 0));
        Dialog letter = ShadowDialog.getLatestDialog();
        assertTrue("letter shown", letter != null && letter.isShowing());
        // A parent that takes over the drag sends the bar a cancel instead of a lift.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 5f, 5f, 0));
        assertFalse("letter hidden", letter.isShowing());
    }

    @Test
    public void bindThenUnbindQqAccount() {
        touristLogin();
        openAccountCentre();
        clickAccountRow(LoginFormat.QQ.getLoginType());
        // Binding runs through three activities. The account row starts Login3Activity, which
        // starts the QQ AuthActivity for a result. The test builds each activity itself and passes
        // the QQ result back to Login3Activity by hand.
        Intent proxy = shadowOf(game).getNextStartedActivity();
        assertEquals(Login3Activity.class.getName(), proxy.getComponent().getClassName());
        Login3Activity login3 = Robolectric.buildActivity(Login3Activity.class, proxy).setup().get();
        Intent signIn = shadowOf(login3).getNextStartedActivityForResult().intent;
        AuthActivity qq = Robolectric.buildActivity(AuthActivity.class, signIn).setup().get();
        // The sign-in screen's field and button are found by their literal texts, not by
        // resources.
        find(qq.getWindow().getDecorView(), EditText.class, "QQ account").setText("tester");
        find(qq.getWindow().getDecorView(), TextView.class, "Sign in").performClick();
        shadowOf(login3).receiveResult(signIn, shadowOf(qq).getResultCode(), shadowOf(qq).getResultIntent());
        await("QQ bound", () -> boundQq() != null);

        // After binding, 300 ms pass before the same row is clicked again, and this time it opens
        // the unbind dialog.
        run(300);
        clickAccountRow(LoginFormat.QQ.getLoginType());
        await("unbind dialog", () -> screen("login_un_bind") != null);
        click("login_un_bind", R.string.jh_logout_conf);
        await("QQ unbound", () -> boundQq() == null);
    }

    private String boundQq() {
        // Bound accounts are type:subType:openId strings, as the off-site test splits them. The
        // first one starting with "2:2:" is taken as the QQ binding.
        List<String> accounts = AccountHandlers.boundAccounts(token());
        for (String account : accounts) {
            if (account.startsWith("2:2:")) {
                return account;
            }
        }
        return null;
    }

    @Test
    public void logoutClearsTheTokenAndTellsTheGame() {
        touristLogin();
        String before = token();
        // Logout must clear the stored token, make the server reject it and reset the user stats
        // to 0.
        AccountLoginHelper.serverLoginExit();
        await("game told of the logout", () -> gameGot("serverLoginStateExitCallBack()"));
        assertTrue(token().isEmpty());
        assertFalse(AccountHandlers.isTokenValid(before));
        assertEquals(0, DAULoginManager.getInstance().getUserStats());
    }

    @Test
    public void accountDeletionThroughItsThreeScreens() {
        touristLogin();
        String before = token();
        openAccountCentre();
        click("user_security_tag", R.string.jh_deletion_act);
        await("deletion notice", () -> screen("Cancellation_out_tag") != null);
        // 16 s of looper time pass on the deletion notice before its check box and continue button
        // are used.
        run(16000);
        findFirst(screen("Cancellation_out_tag"), CheckBox.class).setChecked(true);
        click("Cancellation_out_tag", R.string.jh_zx_continue);
        await("deletion check", () -> screen("Cancellation_Check_tag") != null);
        click("Cancellation_Check_tag", R.string.jh_zx_check_conf);
        await("deletion done", () -> screen("cancellation_success_tag") != null);
        assertFalse(AccountHandlers.isTokenValid(before));
        assertTrue(token().isEmpty());
    }

    @Test
    public void changePhoneAndEmailDialogsShownAgainStayOneDialogOverOneMask() {
        ViewGroup content = game.findViewById(android.R.id.content);
        // Each change dialog is created and then shown a second time. Content must then hold
        // exactly two more children, the dialog and its mask, and the dialog's own child count
        // must not grow.
        int before = content.getChildCount();
        for (String tag : new String[] {"login_change_phone_tag", "login_change_email_tag"}) {
            IView dialog = DAULoginManager.getInstance().getLoginViewFactory().showView(tag, "_13800001234");
            int children = ((ViewGroup) screen(tag)).getChildCount();
            dialog.show("_13800001234");
            assertEquals(before + 2, content.getChildCount());
            assertEquals(children, ((ViewGroup) screen(tag)).getChildCount());
            dialog.finish();
        }
    }

    @Test
    public void deletionNoticeShownAgainAfterClosingIsBuiltOnce() {
        // After closing and reshowing, the notice must have the same number of children, so its
        // content is not added twice.
        IView notice = DAULoginManager.getInstance().getLoginViewFactory().showView("Cancellation_out_tag", "");
        int children = ((ViewGroup) screen("Cancellation_out_tag")).getChildCount();
        notice.finish();
        notice.show("");
        assertEquals(children, ((ViewGroup) screen("Cancellation_out_tag")).getChildCount());
    }

    @Test
    public void offSiteLoginShowsReLoginAndLeavesTheGameTappable() throws Exception {
        openPhoneScreen();
        View phone = screen("phone_login_tag");
        find(phone, EditText.class, text(R.string.jh_pl_enter_code)).setText(sendCode(phone, "13800005678"));
        click("phone_login_tag", R.string.jh_login);
        await("game told of the login", () -> gameGot("serverLoginResultCallBack(1)"));
        openAccountCentre();
        run(500); // the centre is laid out, as on a real screen

        // Another device logs in to the same phone account, so this device's token goes stale.
        String[] account = AccountHandlers.boundAccounts(token()).get(0).split(":", 3);
        HashMap<String, Object> other = new HashMap<>();
        other.put("type", account[0]);
        other.put("subType", account[1]);
        other.put("openId", account[2]);
        other.put("deviceId", "another-device");
        String base = StandInServer.get().baseUrl() + "/UserPropServ";
        NetUtil.getUrlDataEncryption(base + "/aggreLogin/unionPassword", LoginNetUtils.getInstance().getEncodeDate(other));
        other.put("unionPassword", AccountHandlers.sentCode(account[2]));
        NetUtil.getUrlDataEncryption(base + "/ctrlztn/login/version/v3", LoginNetUtils.getInstance().getEncodeDate(other));
        // The second device's login makes the server reject this device's token.
        assertFalse(AccountHandlers.isTokenValid(token()));

        // An upload of level 3 with the stale token must bring up the off-site dialog.
        AccountLoginHelper.serverLoginUploadData("level", "3");
        await("off-site dialog", () -> screen("login_offsite_tag") != null);
        click("login_offsite_tag", R.string.jh_re_login);
        // The log is cleared so that the wait below sees only the new login's callback.
        ShadowLog.clear();
        touristOnLoginScreen();

        View decor = game.getWindow().getDecorView();
        // A click listener on the game's first content child records whether a tap at the window
        // centre reaches it, showing that no leftover login overlay takes the tap.
        boolean[] tapped = {false};
        ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0).setOnClickListener(v -> tapped[0] = true);
        // The tap uses the window centre, so a 480×800 window gives (240, 400). DOWN and then UP
        // at the same point make a click.
        decor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, decor.getWidth() / 2f, decor.getHeight() / 2f, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, decor.getWidth() / 2f, decor.getHeight() / 2f, 0));
        run(100);
        assertTrue("tap reached the game", tapped[0]);
    }
}
