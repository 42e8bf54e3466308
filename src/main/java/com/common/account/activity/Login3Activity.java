/*
 * Hosts a third-party login hand-off. On creation it reads the "login_type" and "channel_type"
 * extras, fetches the jump adapter from DAULoginManager and calls jumpLogin on it with this
 * activity. The activity then waits on a blank full-window view. It closes through doFinish when
 * touched, when a return intent arrives in onNewIntent, or when it resumes after a pause without
 * such an intent. isPaused, jumpBack and isFinished decide which of these paths closes it, and
 * doFinish runs its close steps at most once.
 */
package com.common.account.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.common.account.core.AbstractLoginAdapter;
import com.common.account.manager.DAULoginManager;
import com.common.account.utils.LoginFormat;
import com.common.account.utils.LoginUtils;

/**
 * 登录代理Activity 用于调起渠道登录
 */
public class Login3Activity extends Activity {
    private static final String TAG = "Login3Activity ---";

    private AbstractLoginAdapter channelImp;//登录渠道

    /**
     * Set by the first doFinish call, so later calls from touch, onNewIntent or onResume return
     * early and jumpFinish is not repeated.
     */
    private boolean isFinished;

    private boolean isPaused = false;

    /**
     * Read from the "channel_type" extra; when it equals the WT login type, onResume leaves the
     * activity open on return.
     */
    private String channelType;

    private long resumeTime = 0L;
    //是否确认回跳
    private boolean jumpBack = false;

    private void log(String msg) {
        LoginUtils.LogLoginDebug(TAG + msg);
    }

    public void doFinish() {
        log(" 关闭代理activity " + isFinished);
        if (isFinished) {
            return;
        }
        isFinished = true;
        if (channelImp != null) {
            channelImp.jumpFinish();
        }
        log("isFinish:" + isFinished);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        log(" 代理 activity onActivityResult  requestCode:" + requestCode + ",resultCode:" + resultCode);
        if (channelImp != null) {
            channelImp.onActivityResult(requestCode, resultCode, data);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log(" 登录代理activity");
        isPaused = false;
        isFinished = false;
        // A non-null bundle means the activity is being recreated, so it closes instead of
        // starting the channel login a second time.
        if (savedInstanceState != null) {
            doFinish();
        } else {
            Intent argIntent = getIntent();
            String type = argIntent.getStringExtra("login_type");
            channelType = argIntent.getStringExtra("channel_type");
            log(" 跳转过来type " + type);
            if (!TextUtils.isEmpty(type)) {
                channelImp = DAULoginManager.getInstance().getJumpLoginAdapter();
                // With a non-empty type but no adapter, nothing is launched and the activity stays
                // open until it is touched.
                if (channelImp != null) {
                    log(" 唤起适配器");
                    channelImp.jumpLogin(this, type);
                }
            } else {
                doFinish();
            }
        }
        // A blank view fills the window; any touch closes the activity and consumes the event.
        View view = new View(this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                log(" 触发代理 点击");
                doFinish();
                return true;
            }
        });
        setContentView(view, layoutParams);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        log("代理 activity onNewIntent");
        super.onNewIntent(intent);
        // Set before forwarding, so the onResume that follows does not take the no-return close
        // path.
        jumpBack = true;
        if (channelImp != null) {
            // The adapter gets the return intent before doFinish calls jumpFinish on it.
            channelImp.jumpOnNewIntent(this, intent);
        }
        doFinish();
    }

    @Override
    protected void onPause() {
        log("onPause");
        super.onPause();
        isPaused = true;
    }

    @Override
    protected void onResume() {
        log("onResume");
        super.onResume();
        log("isPaused:" + isPaused);
        log("jumpBack:" + jumpBack);
        // isPaused is false on the first onResume after onCreate, so closing here needs a prior
        // pause: launch → jumpLogin opens another screen → onPause → user backs out → onResume
        // with jumpBack false → doFinish, unless channelType is the WT type.
        if (isPaused) {
            resumeTime = System.currentTimeMillis();
            if (!jumpBack) {//未回跳时关闭界面
                if (!TextUtils.equals(LoginFormat.WT.getLoginType(), channelType)) {
                    doFinish();
                }
            }
        }
    }


}
