/*
 * Builds ACTION_SEND intents and opens them in the system chooser, titled with the caller's title.
 * Text shares go through shareText; image, applet and file shares all go through shareFile.
 * shareFile falls back to a text share of content and url when the path is empty, the file is
 * absent or no content URI can be made for it. join puts each piece on its own line and drops
 * empty pieces.
 */
package com.common.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.common.common.UserAppHelper;
import com.common.common.utils.LogUtil;

import java.io.File;

/**
 * Shares through the system chooser (Intent.ACTION_SEND): text with the market link, or a file
 * (image, file) given by its path, handed over through the app's file provider.
 */
public class SystemShareHelper {
    private static final String TAG = "COM-SystemShareHelper";
    private static SystemShareHelper instance;

    /**
     * Created on first use; synchronized so that two threads cannot each create an instance.
     */
    public static synchronized SystemShareHelper getInstance() {
        if (instance == null) {
            instance = new SystemShareHelper();
        }
        return instance;
    }

    /** The system chooser needs no set-up. */
    public void init() {
        LogUtil.d(TAG, "init");
    }

    /**
     * args is not used here. The text is content and url, e.g. "Play!" and "u" give "Play!\nu".
     */
    public void shareApp(Activity activity, String title, String content, String url, String[] args) {
        shareText(activity, title, join(content, url));
    }

    /** A room share carries the room arguments after the text. */
    public void shareFriendRoom(Activity activity, String title, String content, String url, String[] args) {
        // Each arg goes on a new line; join skips null or empty args.
        String text = join(content, url);
        if (args != null) {
            for (String arg : args) {
                text = join(text, arg);
            }
        }
        shareText(activity, title, text);
    }

    public void shareImage(Activity activity, String title, String content, String url, String img, String[] args) {
        shareFile(activity, title, content, url, img, args);
    }

    /** Without a WeChat client the applet card goes out as the image with its text. */
    public void shareWechatApplet(Activity activity, String title, String content, String url, String img, String[] args) {
        shareFile(activity, title, content, url, img, args);
    }

    public void shareFile(Activity activity, String title, String content, String url, String path, String[] args) {
        // An empty path is handled the same as a missing file.
        File file = TextUtils.isEmpty(path) ? null : new File(path);
        if (file == null || !file.exists()) {
            LogUtil.d(TAG, "file missing, sharing text: " + path);
            shareText(activity, title, join(content, url));
            return;
        }
        Uri uri;
        try {
            // An IllegalArgumentException here is taken as a path outside the file provider's
            // roots and ends in a text share.
            uri = UserAppHelper.getFileUri(activity, file);
        } catch (IllegalArgumentException e) {
            LogUtil.d(TAG, "file outside the file provider's paths, sharing text: " + e.getMessage());
            shareText(activity, title, join(content, url));
            return;
        }
        String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type == null ? "*/*" : type);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_TEXT, join(content, url));
        // Lets the chosen app read the content URI; without it the receiver could not open the
        // stream.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(activity, intent, title);
    }

    private void shareText(Activity activity, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        start(activity, intent, title);
    }

    private void start(Activity activity, Intent intent, String title) {
        try {
            // With no app that can take the intent, the exception is only logged.
            activity.startActivity(Intent.createChooser(intent, title));
        } catch (ActivityNotFoundException e) {
            LogUtil.d(TAG, "no share app: " + e);
        }
    }

    /**
     * Empty b gives a, or "" when a is null; empty a gives b; otherwise they are joined by a
     * newline. So join(null, null) is "".
     */
    private static String join(String a, String b) {
        if (TextUtils.isEmpty(b)) {
            return a == null ? "" : a;
        }
        return TextUtils.isEmpty(a) ? b : a + "\n" + b;
    }
}
