package com.common.game.adicon;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.common.common.UserApp;
import com.common.game.feed.FeedAdsConfig;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One icon ad over the game (added by IconAdManager.showIcon, full size over the game layout): a
 * normal ad is the icon image in the game's rect; a launch ad is the big image in the rect over a
 * dim backdrop that closes it. A click opens the ad's first link that the device can open
 * (its dpUrl list, then promo_code, then actUrl).
 */
public class IconAdView extends FrameLayout {

    private final Activity activity;
    private final int type;
    private IconAdItem ad;

    public IconAdView(Activity activity, int type) {
        super(activity);
        this.activity = activity;
        this.type = type;
    }

    /**
     * @return false when the ad's image can't be read from iconDir (nothing is shown then)
     */
    public boolean bindAd(IconAdItem item, FeedAdsConfig rect, String iconDir) {
        String image = type == IconAdManager.TYPE_LAUNCH ? item.getBigImage() : item.getIconImage();
        String path = TextUtils.isEmpty(image) ? null : item.buildImagePath(iconDir, image);
        Bitmap bitmap = null;
        if (path != null) {
            try (FileInputStream in = new FileInputStream(path)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                bitmap = null;
            }
        }
        if (bitmap == null) {
            UserApp.LogD("ADV-IconAdsView", rect.adType + "位置, 素材无法读取:" + path);
            return false;
        }
        ad = item;
        if (type == IconAdManager.TYPE_LAUNCH) {
            setBackgroundColor(Color.argb(0xb0, 0, 0, 0));
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
        }
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageBitmap(bitmap);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(rect.width, rect.height);
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.leftMargin = rect.leftMargin;
        params.topMargin = rect.topMargin;
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openAd();
                if (type == IconAdManager.TYPE_LAUNCH) {
                    close();
                }
            }
        });
        addView(imageView, params);
        return true;
    }

    private void openAd() {
        List<String> links = new ArrayList<>();
        if (ad.getExtraImages() != null) {
            links.addAll(ad.getExtraImages());
        }
        links.add(ad.getTargetUrl());
        links.add(ad.getThumbnail());
        for (String link : links) {
            if (TextUtils.isEmpty(link)) {
                continue;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                UserApp.LogD("ADV-IconAdsView", ad.getPositionId() + "位置, " + ad + "点击, 打开:" + link);
                activity.startActivity(intent);
                return;
            }
        }
        UserApp.LogD("ADV-IconAdsView", ad.getPositionId() + "位置, " + ad + "点击, 没有可打开的链接");
    }

    private void close() {
        setVisibility(View.GONE);
        if (getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) getParent()).removeView(this);
        }
    }
}
