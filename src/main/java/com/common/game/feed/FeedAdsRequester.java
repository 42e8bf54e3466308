/*
 * Runs one feed-ad request for a location and turns each returned ad into a FeedAdsGameInfo with a
 * slot id and ready-made views. requestFeedAds2 asks AdsManagerHelper for ads, then dispatchAd
 * routes each one by adsType to a handler that either adds it to infoList or drops it.
 * pendingCount starts at the number of ads and each handler counts it down through onRequestDone;
 * when it reaches zero the collected list goes to the RequestListener. Failures before dispatch go
 * to the listener through notifyFail.
 */
package com.common.game.feed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.common.ad.FeedAdsType;
import com.common.common.UserApp;
import com.common.common.helper.AdsManagerHelper;
import com.common.route.ads.callback.AdsFeedCallback;
import com.common.route.ads.info.FeedAdsInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class FeedAdsRequester {

	/**
	 * Ads still waiting to finish dispatch; only the call that brings it to exactly zero delivers
	 * the result.
	 */
	private int pendingCount = 0;
	private List<FeedAdsGameInfo> infoList;
	private Context context;
	private RequestListener listener;
	private GameAdsBtnType btnType;
	public static final String REQUEST_TAG = "ADV-RequestFeedAdsGame";
	private static final String CACHE_KEY = "game_ads_cache";
	private static int counter;

	public FeedAdsRequester(Context context) {
		this.context = context;
		infoList = Collections.synchronizedList(new ArrayList<FeedAdsGameInfo>());
	}
	
	public void requestFeedAds2(GameAdsBtnType type, String locations, int count, FeedAdsRequester.RequestListener rl) {
		btnType = type;
		listener = rl;
		AdsManagerHelper.getInstance().requestFeedAds(context, locations, count, new AdsFeedCallback() {

			@Override
			public void onRequestFeedAdFail(String msg, int code) {
				notifyFail(msg, code);
			}

			@Override
			public void onRequestFeedAdSuccess(String locationID, List<FeedAdsInfo> adList) {
				if (adList == null || adList.size() == 0) {
					notifyFail("回调成功，但广告list为空", 0);
					return;
				}

				List<FeedAdsInfo> infoList = FeedAdsGameUtils.removeDuplicates(adList);
				// A fresh list per response, so entries from an earlier response are not mixed in.
				FeedAdsRequester.this.infoList = Collections.synchronizedList(new ArrayList<FeedAdsGameInfo>());
				pendingCount = infoList.size();
				for (int i = 0; i < infoList.size(); i++) {
					FeedAdsInfo feedInfo = infoList.get(i);

					HashMap<String, Object> content = feedInfo.getContent();
					FeedAdsGameInfo info = FeedAdsGameUtils.buildGameInfo(type, content, feedInfo.index);
					// Start-scene icons get slots 11, 12, ... and over-scene icons 15, 16, ... by
					// position after removeDuplicates; big and video ads share one fixed slot
					// each, 98 and 100. Other types leave slotId untouched.
					if (type.ordinal() == GameAdsBtnType.START_SCENE_ICON.ordinal()) {
						info.slotId = i + 11;
					} else if (type.ordinal() == GameAdsBtnType.OVER_SCENE_ICON.ordinal()) {
						info.slotId = i + 15;
					} else if (type.ordinal() == GameAdsBtnType.OVER_SCENE_BIG.ordinal()) {
						info.slotId = 98;
					} else if (type.ordinal() == GameAdsBtnType.OVER_SCENE_VIDEO.ordinal()) {
						info.slotId = 100;
					}

					// A non-DATA ad whose big container is not visible fails the whole request and
					// ends the loop; the undispatched ads are never counted down, so pendingCount
					// cannot reach zero and no success follows.
					if (info.adsType.ordinal() != FeedAdsType.DATA.ordinal() &&
							info.bigContainer != null && info.bigContainer.getVisibility() != View.VISIBLE) {
						notifyFail("广告控件被外力因素设置为不可见了，返回失败。", 0);
						return;
					}
					dispatchAd(context, info);
				}
			}
		});
	}

	private void onRequestDone(Context context) {
		pendingCount--;
		if (pendingCount == 0) {
			notifySuccess(infoList);
		}
	}

	private void notifySuccess(List<FeedAdsGameInfo> infoList) {
		if (listener != null) {
			listener.onFeedAdsLoaded(infoList);
		}
	}

	private void notifyFail(String msg, int code) {
		if (listener != null) {
			listener.onRequestFeedAdFail(msg, code);
		}
	}

	protected void dispatchAd(final Context context, FeedAdsGameInfo info) {
		if (info == null || context == null || info.adsType == null) {
			onRequestDone(context);
			return;
		}
		// Null input or an UNKNOW button type counts the ad down without adding it.
		if (btnType.equals(GameAdsBtnType.UNKNOW)) {
			onRequestDone(context);
			return;
		}

		if (info.adsType.equals(FeedAdsType.DATA)) {
			requestDataAd(info);
		} else if (info.adsType.equals(FeedAdsType.DATA_VIEW)) {
			handleViewAd(info);
		} else if (info.adsType.equals(FeedAdsType.DATA_VIEW_ADMOB)) {
			handleAdmobAd(info);
		}
	}

	private void requestDataAd(FeedAdsGameInfo info) {
		// Data ads load asynchronously; both listener outcomes count the ad down, but only a load
		// adds it.
		AdsDataRequester requester = new AdsDataRequester(context, info, new AdsDataRequester.AdsListener() {
			@Override
			public void onAdLoaded(FeedAdsGameInfo info) {
				UserApp.LogD(REQUEST_TAG, "广告请求成功:" + info.toString());
				FeedAdsGameUtils.addIfAbsent(infoList, info);
				onRequestDone(context);
			}

			@Override
			public void onAdError(String msg) {
				UserApp.LogD(REQUEST_TAG, "广告请求失败:" + msg);
				onRequestDone(context);
			}
		});
		requester.requestAd();
	}

	private void handleAdmobAd(final FeedAdsGameInfo info) {
		// Only the big over-scene type keeps admob-style ads, and only with a filled big container
		// and a media container; the rest are counted down without being added.
		if (btnType.equals(GameAdsBtnType.OVER_SCENE_BIG)) {
			if (info.bigContainer != null && info.bigContainer.getChildCount() > 0 && info.mediaContainer != null) {
				FeedAdsGameUtils.addIfAbsent(infoList, info);
				UserApp.LogD(REQUEST_TAG, "广告请求成功:" + info.toString());
			}
		}
		onRequestDone(context);
	}

	private void handleViewAd(FeedAdsGameInfo info) {
		// Ads without a filled big container are skipped; otherwise title, subtitle and button
		// views are built and tagged with the ids from AdsDataRequester.
		if (info.bigContainer != null && info.bigContainer.getChildCount() > 0) {
			info.adContainer = info.bigContainer;
			if (!TextUtils.isEmpty(info.title)) {
				TextView title = new TextView(context);
				title.setText(info.title);
				title.setId(AdsDataRequester.ID_TITLE);
				title.getPaint().setFakeBoldText(true);
				title.setSingleLine();
				title.setTextColor(Color.parseColor("#FFFFFF"));
				title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				title.setMaxEms(10);
				title.setEllipsize(TextUtils.TruncateAt.END);
				title.setMaxLines(1);
				info.titleView = title;
			}
			if (!TextUtils.isEmpty(info.subTitle)) {
				TextView subTitle = new TextView(context);
				subTitle.setText(info.subTitle);
				subTitle.setId(AdsDataRequester.ID_SUBTITLE);
				subTitle.setSingleLine();
				subTitle.setTextColor(Color.parseColor("#FFFFFF"));
				subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
				subTitle.setMaxEms(20);
				subTitle.setEllipsize(TextUtils.TruncateAt.END);
				subTitle.setMaxLines(1);
				info.subTitleView = subTitle;
			}


			Button btn = new Button(context);
			btn.setId(AdsDataRequester.ID_BUTTON);
			// Video over-scene ads show fixed text; others take it from getButtonText.
			if (info.btnType.equals(GameAdsBtnType.OVER_SCENE_VIDEO)) {
				btn.setText("play");
			} else {
				btn.setText(info.getButtonText(context));
			}
			btn.setTextSize(10);
			// Set non-clickable, so the button itself does not consume taps.
			btn.setClickable(false);
			btn.setPadding(0, 0, 0, 0);
			info.actionButton = btn;
			FeedAdsGameUtils.addIfAbsent(infoList, info);
			UserApp.LogD(REQUEST_TAG, "广告请求成功:" + info.toString());
		}
		onRequestDone(context);
	}

	/**
	 * Receives either the kept list, which can be empty when every ad was dropped, once all ads
	 * are counted down, or a message and code on failure.
	 */
	public interface RequestListener {
		void onFeedAdsLoaded(List<FeedAdsGameInfo> infoList);

		void onRequestFeedAdFail(String message, int errorCode);
	}
}
