/*
 * Chooses which ad of one position to show next and persists the time of the last rotation.
 * resetIfNewDay loads the stored last-show time; once a full day has passed since then, it clears
 * that time and every ad's daily count. pickAd rotates to the least-shown eligible ad once
 * minIntervalSeconds have passed and counts the show; otherwise it keeps returning the current ad
 * for normal requests. lastShowTime is read from preferences only in resetIfNewDay, so before that
 * call it is 0 and the first pickAd always rotates.
 */
package com.common.game.adicon;

import android.content.Context;

import com.common.common.UserApp;

import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 广告轮转
 */
public class IconAdRotator {
    public String positionId;       // 广告位ID
    public int slotIndex;
    public int minIntervalSeconds;  // 轮换时间间隔
    public List<IconAdItem> ads;    // 广告列表
    /**
     * Seconds since the epoch, cast to int.
     */
    private int lastShowTime;       // 此位置上次展示的时间
    private IconAdItem currentAd;   // 当前正在展示的广告信息

    public IconAdRotator(String positionId, int slotIndex, int minIntervalSeconds, List<IconAdItem> ads) {
        this.positionId = positionId;
        this.slotIndex = slotIndex;
        this.minIntervalSeconds = minIntervalSeconds;
        this.ads = ads;
    }

    private final  void logInfo(String msg)
    {
        UserApp.LogD("ADV-IconAdsView",positionId + "位置, " + msg) ;
    }
    /**
     * 跨天时重置广告信息
     */
    public void resetIfNewDay(Context context) {
        lastShowTime = UserApp.curApp().getSharePrefParamIntValue("adv_icon_ads_" + positionId + "_last_show_time", 0);
        // Counts whole 24-hour periods since the last show, not calendar dates. A last show 100000
        // s ago gives 100000 / 86400 = 1 and triggers a reset, while one 80000 s ago gives 0. A
        // stored 0, meaning never shown, always gives a large value and resets.
        int intervalDay = ((int) (new Date().getTime() / 1000) - lastShowTime) / (24 * 60 * 60);
        // 判断是否跨天，若是，则重置设置信息
        if(intervalDay >= 1)
        {
            logInfo("跨天");
            // Clearing the time makes the next pickAd rotate at once.
            lastShowTime = 0;
            UserApp.curApp().setSharePrefParamIntValue("adv_icon_ads_" + positionId + "_last_show_time",lastShowTime);

            if(ads != null && ads.size() > 0)
            {
                for (IconAdItem adItem : ads)
                {
                    adItem.resetTodayCount();
                }
            }
        }
        logInfo(String.format(Locale.ENGLISH,"更新广告信息,上一次展示时间：%d,  间隔天数:%d", lastShowTime, intervalDay));

    }
    /**
     * 从广告列表中选择一个广告将要展示的广告
     * @param launch_type   获取广告的方式，普通展示或者启动后展示
     * @return 将要展示的广告，没有可展示的广告时为null
     */
    public IconAdItem pickAd(int launch_type) {

        logInfo("开始获取将要展示的广告");

        int currentTime = (int) (new Date().getTime() / 1000);
        logInfo("时间间隔限制, 最小间隔时间:" + minIntervalSeconds + ",当前间隔时间:" + (currentTime - lastShowTime));
        // 999 is a marker meaning nothing has been picked yet; an ad already shown 999 or more
        // times today can never be picked by this loop.
        int day_show_count = 999;
        int ite = -1;
        // 如果间隔时间到了，进行轮转，获取下一个广告
        if (currentTime - lastShowTime >= minIntervalSeconds) {
            if (ads!=null && ads.size()>0) {
                logInfo("广告每天展示次数升序排序结束【前前前】的广告列表,取最小值的第一个");

                for (IconAdItem ad : ads) {
                    logInfo(ad.toString() + "当天展示次数:" + ad.getTodayCount() + ",总展示次数:" + ad.getTotalCount());
                }

                for (int i = 0; i < ads.size(); i++) {
                    IconAdItem ad = ads.get(i);
                    int todayCount = ad.getTodayCount();
                    // 取当天展示次数最少的广告展示
                    if (todayCount < day_show_count && ad.canShow(launch_type)) {
                        ite = i;
                        day_show_count = todayCount;
                    }
                }

                if (ite != -1 && ite < ads.size() && day_show_count != 999)
                {
                    IconAdItem selectedAd = ads.get(ite);
                    // 更新当天展示次数和总展示次数
                    selectedAd.incrementTodayCount();
                    selectedAd.incrementTotalCount();

                    // 更新上次展示时间
                    lastShowTime = currentTime;
                    UserApp.curApp().setSharePrefParamIntValue("adv_icon_ads_" + positionId + "_last_show_time",lastShowTime);
                    currentAd = selectedAd;
                    logInfo(selectedAd.toString() + "即将展示");
                  return selectedAd;
                }
            }

        }
        else if (launch_type == IconAdManager.TYPE_NORMAL)
        {
             // Within the interval only normal requests get an ad; a launch request falls through
             // to null. The current ad is returned without checking canShow again and without
             // counting a show.
             logInfo("间隔时间未到，不轮转，继续展示上次展示的广告");
             if(currentAd!=null)
             {
                 logInfo(currentAd.toString() +  "即将展示");
                 return currentAd;
             }
             else
             {
                 logInfo("广告每天展示次数升序排序结束【前前前】的广告列表,取最大值的最后一个");

                 for (IconAdItem ad : ads) {
                     logInfo(ad.toString() + "当天展示次数:" + ad.getTodayCount() + ",总展示次数:" + ad.getTotalCount());
                 }

                 int maxCount = 0;
                 int max_index = -1;
                 // With no current ad, the list is scanned from the end with strict >, so ties go
                 // to the later index: counts [3, 1, 3] pick index 2. Ads with 0 shows today are
                 // skipped, so if none has been shown today the result is null. Nothing is counted
                 // here.
                 for (int i = ads.size() - 1; i >= 0; i--)
                 {
                     IconAdItem ad = ads.get(i);
                     int todayCount = ad.getTodayCount();
                     if((todayCount > 0) && (todayCount > maxCount) && ad.canShow(launch_type))
                     {
                         maxCount = todayCount;
                         max_index = i;
                     }

                 }

                 if (max_index != -1 && max_index < ads.size() && maxCount != 0)
                 {
                     IconAdItem selectedAd = ads.get(max_index);
                     currentAd = selectedAd;
                     logInfo(selectedAd.toString() +"即将展示");
                     return selectedAd;
                 }

             }

        }
        return null;

    }




}
