/*
 * Tests PrivacyDialogProvider under Robolectric. Each test builds a new activity and provider and
 * opens dialogs through the provider. It finds them with ShadowDialog.getLatestDialog, clicks
 * their buttons by id, and checks the codes the provider hands to the PrivacyDelegate. Codes seen:
 * 1 on agreeing, 0 on quitting after disagreeing, -1 when consent already stands, 13 when the
 * confirm page is skipped, and 12 when the countdown page confirms by itself. Time moves by idling
 * the main looper for a set span. Tests that start already agreed first write alreadyAgreeFlag
 * into the DBTPrivacy preferences.
 */
package com.common.privacyv2.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.common.WebviewAct;
import com.common.common.managers.PrivacyDelegate;
import com.common.common.privacy.PrivacyHelper;
import com.common.privacyv2.R;
import com.common.privacyv2.dialog.BaseDialog;
import com.common.privacyv2.dialog.PrivacyContentDialog;
import com.common.route.privacy.PrivacyProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.router.ServiceRouter;

/** Consent at start: agree, disagree then quit or return, links, update page, countdown page. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyDialogProviderTest {
    private Activity activity;
    private PrivacyDialogProvider provider;
    /**
     * Every code the delegate receives, in order, so tests can check the whole sequence.
     */
    private final List<Integer> codes = new ArrayList<>();
    private final PrivacyDelegate delegate = new PrivacyDelegate() {
        @Override
        public void onComplete(int code, String msg) {
            codes.add(code);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        provider = new PrivacyDialogProvider();
    }

    @After
    public void tearDown() {
        // Destroys whichever provider the field holds when the test ends.
        provider.onDestroy();
    }

    private static void idle(long millis) {
        // Moves the paused main looper forward by millis, running posts due within that span;
        // idle(0) runs only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private Dialog showConsent() {
        provider.showPrivacy(activity, delegate);
        // 600 ms lets the consent dialog appear before it is looked up.
        idle(600);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** The consent flow, then the countdown page that the game asks for. */
    private Dialog showCountdownPage() {
        provider.showPrivacy(activity, delegate);
        // Nothing is idled between the two calls; the dialog returned is whatever was shown last.
        provider.enterConfirmPage(activity, delegate);
        return ShadowDialog.getLatestDialog();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // 100 ms lets the click's posted work run, such as a dismissal or a new dialog.
        idle(100);
    }

    @Test
    public void bothFrontsReachTheRegisteredConsentProvider() {
        // The ServiceRouter must hand out this provider for PrivacyProvider, and both
        // PrivacyHelper classes must give the same answer.
        assertTrue(ServiceRouter.getInstance().getSingleRoute(PrivacyProvider.class) instanceof PrivacyDialogProvider);
        assertEquals(PrivacyHelper.isAgreePrivacy(), com.common.common.policy.PrivacyHelper.isAgreePrivacy());
    }

    @Test
    public void agreeStoresConsentAndLetsTheStartGoOn() {
        Dialog dialog = showConsent();
        TextView title = dialog.findViewById(R.id.title);
        assertEquals(activity.getString(R.string.module_privacy_v2_title), title.getText().toString());
        assertTrue(((ViewGroup) dialog.findViewById(R.id.group_l)).getChildCount() > 1);
        // Nothing is stored until a button is pressed.
        assertFalse(provider.isAgreePrivacy());

        click(dialog, R.id.confirmBtn);
        assertEquals(List.of(1), codes);
        assertFalse(dialog.isShowing());
        assertTrue(provider.isAgreePrivacy());

        // next start: agreed and inside the 2-day window, no dialog
        provider.showPrivacy(activity, delegate);
        idle(600);
        assertEquals(List.of(1, -1), codes);
        // No new dialog was shown: the latest is still the one closed above.
        assertTrue(ShadowDialog.getLatestDialog() == dialog);
        // a consent dialog was shown in this run: the game's confirm page is skipped
        provider.enterConfirmPage(activity, delegate);
        assertEquals(List.of(1, -1, 13), codes);
    }

    @Test
    public void disagreeThenQuitGivesCodeZero() {
        Dialog consent = showConsent();
        // Disagreeing opens a separate quit dialog on top of the consent one.
        click(consent, R.id.cancelBtn);
        Dialog quit = ShadowDialog.getLatestDialog();
        assertNotSame(consent, quit);
        click(quit, R.id.alert_notAllow);
        assertEquals(List.of(0), codes);
        assertFalse(consent.isShowing());
        assertFalse(provider.isAgreePrivacy());
    }

    @Test
    public void disagreeThenReturnShowsConsentAgain() {
        Dialog consent = showConsent();
        click(consent, R.id.cancelBtn);
        Dialog quit = ShadowDialog.getLatestDialog();
        // alert_confirm closes only the quit dialog and sends no code, so the user can still
        // agree.
        click(quit, R.id.alert_confirm);
        assertFalse(quit.isShowing());
        assertTrue(consent.isShowing());
        assertTrue(codes.isEmpty());
    }

    @Test
    public void aButtonThatClosesTheDialogReportsOneDismissal() {
        final int[] dismissed = {0};
        // Built directly with a Callback2 so the test can count onDismissed calls.
        new PrivacyContentDialog(activity, new BaseDialog.Callback2() {
            @Override public void onDismissed() {
                dismissed[0]++;
            }

            @Override public boolean onKey(int keyCode, int action) {
                return true;
            }
        }).show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog, R.id.confirmBtn);
        assertFalse(dialog.isShowing());
        assertEquals(1, dismissed[0]);
    }

    @Test
    public void linksOpenTheirPagesInWebviewAct() {
        Dialog consent = showConsent();
        TextView subtitle = consent.findViewById(R.id.subTitle);
        // The spans are taken in text order; the test needs at least two.
        ClickableSpan[] spans = ((Spanned) subtitle.getText()).getSpans(0, subtitle.length(), ClickableSpan.class);
        spans[0].onClick(subtitle);
        // getNextStartedActivity removes the intent it returns, so each later call reads the next
        // started one.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebviewAct.class.getName(), page.getComponent().getClassName());
        assertEquals("file:///android_asset/privacy/privacy_policy.html", page.getStringExtra("offlineUrl"));
        spans[1].onClick(subtitle);
        assertEquals("file:///android_asset/privacy/privacy_agreement.html",
                shadowOf(activity).getNextStartedActivity().getStringExtra("offlineUrl"));

        // the filing (备案) line under the page opens the filing lookup site
        TextView filing = findText((ViewGroup) consent.findViewById(R.id.banhao_meta_area), "APP备案号");
        filing.performClick();
        // This intent is read from the application's shadow, not the activity's, so the filing
        // link starts its page through the application context.
        Intent gov = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(WebviewAct.class.getName(), gov.getComponent().getClassName());
        assertEquals(activity.getString(R.string.privacy_filing_gov_url), gov.getStringExtra("onlineUrl"));
        assertTrue(consent.isShowing());
    }

    @Test
    public void ageIconOpensTheAgeNotice() {
        Dialog consent = showConsent();
        click(consent, R.id.shilingArea);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertNotSame(consent, notice);
        TextView content = notice.findViewById(com.common.common.R.id.eligible_content_tv);
        assertTrue(content.getText().toString().contains("适合8周岁以上"));
        click(notice, com.common.common.R.id.eligible_close_iv);
        assertFalse(notice.isShowing());
        assertTrue(consent.isShowing());
    }

    /**
     * Depth-first search for the first TextView whose text contains part. A nested group is
     * searched before the siblings after it, and null means no match.
     */
    private static TextView findText(ViewGroup group, String part) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                TextView found = findText((ViewGroup) child, part);
                if (found != null) return found;
            } else if (child instanceof TextView && ((TextView) child).getText().toString().contains(part)) {
                return (TextView) child;
            }
        }
        return null;
    }

    @Test
    public void updatePageClosesOnAgreement() {
        // commit writes synchronously, so the provider sees the flag on its next call.
        activity.getSharedPreferences("DBTPrivacy", 0).edit().putBoolean("alreadyAgreeFlag", true).commit();
        provider.showPrivacy(activity, delegate);
        provider.showPrivacyDialog("隐私政策已更新<br>新增条款", false);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertTrue(((TextView) update.findViewById(R.id.subTitle)).getText().toString().contains("新增条款"));
        click(update, R.id.confirmBtn);
        assertFalse(update.isShowing());
        // Only the last code is checked, since showPrivacy may already have reported one for the
        // stored consent.
        assertEquals(1, (int) codes.get(codes.size() - 1));
    }

    @Test
    public void countdownPageConfirmsByItselfWhenNoConsentWasShown() throws InterruptedException {
        activity.getSharedPreferences("DBTPrivacy", 0).edit().putBoolean("alreadyAgreeFlag", true).commit();
        Dialog countdown = showCountdownPage();
        assertTrue(countdown.isShowing());
        // The countdown runs on real time, so the loop sleeps and idle(0) runs whatever it posted.
        // The limit is 100 rounds of 50 ms, about 5 seconds.
        for (int i = 0; i < 100 && !codes.contains(12); i++) {
            Thread.sleep(50);
            idle(0);
        }
        assertTrue(codes.contains(12));
        assertFalse(countdown.isShowing());
    }

    @Test
    public void countdownPageCalledFromTheGameThreadBeforeDestroyDoesNotCrash() throws InterruptedException {
        activity.getSharedPreferences("DBTPrivacy", 0).edit().putBoolean("alreadyAgreeFlag", true).commit();
        Dialog countdown = showCountdownPage();
        // Called from another thread, as the game would, and joined so it finishes before
        // onDestroy.
        Thread game = new Thread(provider::closeConfirmPage);
        game.start();
        game.join();
        provider.onDestroy();
        idle(0);
        assertFalse(countdown.isShowing());

        // the hidden page is asked back from the game thread, and the activity goes first
        provider = new PrivacyDialogProvider();
        countdown = showCountdownPage();
        // Closed on the test thread first, so the reopen has a hidden page to bring back.
        provider.closeConfirmPage();
        game = new Thread(provider::reopenConfirmPage);
        game.start();
        game.join();
        // Destroyed before idling, so whatever reopenConfirmPage posted runs after onDestroy; the
        // page must still end up hidden.
        provider.onDestroy();
        idle(0);
        assertFalse(countdown.isShowing());
    }
}
