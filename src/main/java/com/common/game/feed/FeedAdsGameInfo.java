/*
 * Describes one feed ad as the game sees it: its slot and index, button type, provider company,
 * the keys used to tell ads apart, and the views it is drawn into. The report methods set status
 * and then send a show, click or close track event for this ad's index through AdsManagerHelper,
 * so the logged text already shows the new status. isSameAd compares two records by slotKey or
 * sceneKey, and matchesCompany tests the provider name loosely.
 */
package com.common.game.feed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.ad.FeedAdsType;
import com.common.common.UserApp;
import com.common.common.helper.AdsManagerHelper;
import com.common.common.utils.CommonUtil;
import com.common.game.R;
import com.common.game.UserGameHelper;
import com.common.route.ads.info.FeedAdsInfo;

public class FeedAdsGameInfo {

    public static enum GameAdsStatus {
        UNKNOW, SHOW, CLICK, CLOSE
    }


    /**
     * Passed as the ad id to every trackFeedAds call in the report methods.
     */
    public int index = 0;
    public int slotId = 0;
    public GameAdsBtnType btnType = GameAdsBtnType.UNKNOW;
    public FeedAdsType adsType = FeedAdsType.DATA;
    public String company = "unknow";
    public GameAdsStatus status = GameAdsStatus.UNKNOW;
    public String sourceTag = null;
    public String buttonText = null;
    public int displayMode = 0;

    // 广告展示区域
    public ViewGroup adContainer = null;
    public ViewGroup iconContainer = null;

    public boolean loaded = false;

    /**
     * isSameAd compares slotKey for over-scene big ads and sceneKey for every other button type.
     */
    public String slotKey = "";
    public String sceneKey = "";

    public String title = "";
    public String subTitle = "";
    public String imageUrl = "";

    // 展示广告部分使用
    public ViewGroup bigContainer = null;
    public ViewGroup mediaContainer = null;
    public Button actionButton = null;
    public ImageView iconView = null;
    public View adView = null;


    // 标题
    public TextView titleView = null;
    // 副标题
    public TextView subTitleView = null;

    // 已废弃
    @Deprecated
    public TextView legacyTitleView = null;


    // 是否进行日活打点
    private Boolean dauEnabled = null;

    public String getButtonText(Context act) {

        // A null or empty buttonText falls back to the ads_action_txt string resource.
        if (TextUtils.isEmpty(buttonText)) {
            return act.getResources().getString(R.string.ads_action_txt);
        }

        return buttonText;
    }

    public void reportClose(View view) {
        status = GameAdsStatus.CLOSE;
        AdsManagerHelper.getInstance().trackFeedAds(FeedAdsInfo.TrackType.TRACK_CLOSE, index, view);
        UserApp.LogD(FeedAdsManager.LOG_TAG, "上报关闭:" + this.toString());
    }

    public boolean isOverSceneBig() {
        // Comparing ordinals of the same enum gives the same result as comparing the constants.
        return btnType.ordinal() == GameAdsBtnType.OVER_SCENE_BIG.ordinal();
    }

    public void reportClick(View view) {
        status = GameAdsStatus.CLICK;
        AdsManagerHelper.getInstance().trackFeedAds(FeedAdsInfo.TrackType.TRACK_CLICK, index, view);
        UserApp.LogD(FeedAdsManager.LOG_TAG, "上报点击:" + this.toString());
    }

    public void reportShow(View view) {

        // 日活打点
        if (dauEnabled == null) {
            String tmp = CommonUtil.getAndroidValue("DAU_AD_TYPE");
            dauEnabled = !TextUtils.isEmpty(tmp);
        }
        if (dauEnabled) {
            UserGameHelper.onFeedAdShow();
        }

        status = GameAdsStatus.SHOW;
        AdsManagerHelper.getInstance().trackFeedAds(FeedAdsInfo.TrackType.TRACK_SHOW, index, view);
        UserApp.LogD(FeedAdsManager.LOG_TAG, "上报展示:" + this.toString());
    }

    /**
     * Only this record's adsType and btnType are checked, not the other's. Example: two DATA ads
     * of type START_SCENE_ICON with sceneKey "a" match even if their slotKey values differ.
     */
    public boolean isSameAd(FeedAdsGameInfo other) {
        if (other == null) {
            return false;
        }

        // 只判断数据类广告
        if (!adsType.equals(FeedAdsType.DATA)) {
            return false;
        }

        // 未知广告，无法判断
        if (this.btnType.equals(GameAdsBtnType.UNKNOW)) {
            return false;
        }

        // 大图广告比较slotKey，其余比较sceneKey
        if (this.btnType.equals(GameAdsBtnType.OVER_SCENE_BIG)) {
            if (slotKey.equals(other.slotKey)) {
                return true;
            } else {
                return false;
            }
        } else {

            if (sceneKey.equals(other.sceneKey)) {
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public String toString() {

        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(String.format("%d号广告位, 下标(index):%d, status:%s, 公司:%s", slotId, index, status.toString(), company));
        // DATA ads log the stored title strings; other types read the text currently shown in the
        // title views.
        if (adsType.equals(FeedAdsType.DATA)) {
            if (!TextUtils.isEmpty(title)) {
                stringBuffer.append(",title:" + title);
            }
            if (!TextUtils.isEmpty(subTitle)) {
                stringBuffer.append(",sub_title:" + subTitle);
            }
        } else {
            if (titleView != null) {
                stringBuffer.append(",title:" + titleView.getText().toString());
            }
            if (subTitleView != null) {
                stringBuffer.append(",sub_title:" + subTitleView.getText().toString());
            }
        }


        return stringBuffer.toString();
    }

    /**
     * contains is case-sensitive, so the later checks catch names whose case differs. Example:
     * company "Admob" with cpName "admob" fails contains but matches through toLowerCase. An empty
     * cpName always matches, because any string contains "".
     */
    public boolean matchesCompany(String cpName) {

        // 最直接，两边字符串包含
        if (this.company.contains(cpName)) {
            return true;
        }

        if (this.company.toLowerCase().equals(cpName)) {
            return true;
        }

        if (this.company.toUpperCase().equals(cpName)) {
            return true;
        }

        return false;
    }
}
