// Stand-in for the QQ sign-in screen of the Tencent QQ SDK, which no registry serves. It asks for
// a QQ account name and signs that test user in: the open id is derived from the name, the access
// token is new on each sign-in. Cancel (or back) returns RESULT_CANCELED.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class AuthActivity extends Activity {
    public static final String EXTRA_APP_ID = "qq_app_id";
    public static final String EXTRA_SCOPE = "qq_scope";
    public static final String EXPIRES_IN = "7776000";

    private EditText accountInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(48, 48, 48, 48);

        TextView title = new TextView(this);
        title.setText("QQ sign-in (stand-in)");
        title.setTextColor(Color.BLACK);
        title.setTextSize(20);
        root.addView(title);

        accountInput = new EditText(this);
        accountInput.setHint("QQ account");
        accountInput.setSingleLine(true);
        accountInput.setTextColor(Color.BLACK);
        root.addView(accountInput, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        Button signIn = new Button(this);
        signIn.setText("Sign in");
        signIn.setBackgroundColor(Color.rgb(18, 183, 245));
        signIn.setTextColor(Color.WHITE);
        signIn.setOnClickListener(v -> signIn(accountInput.getText().toString().trim()));
        root.addView(signIn);

        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setBackgroundColor(Color.LTGRAY);
        cancel.setTextColor(Color.BLACK);
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        root.addView(cancel);
        setContentView(root);
    }

    /**
     * Any non-empty account name signs in here, with no password check and no network call, and
     * the app id and scope extras are never read. The QQ SDK, by contrast, has the user authorize
     * the app through the QQ app or its web page.
     */
    private void signIn(String account) {
        if (TextUtils.isEmpty(account)) {
            accountInput.setError("QQ account");
            return;
        }
        String openId = UUID.nameUUIDFromBytes(("qq:" + account).getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "").toUpperCase();
        synchronized (Tencent.NICKNAMES) {
            Tencent.NICKNAMES.put(openId, account);
        }
        Intent data = new Intent();
        data.putExtra("openid", openId);
        data.putExtra("access_token", UUID.randomUUID().toString().replace("-", ""));
        data.putExtra("expires_in", EXPIRES_IN);
        setResult(RESULT_OK, data);
        finish();
    }
}
