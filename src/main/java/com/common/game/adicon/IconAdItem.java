/*
 * Holds one ad's settings for a position and decides whether that ad may be shown now. Show counts
 * are kept in the app's shared preferences under keys built from the position and ad IDs, so they
 * persist across launches. The rotator raises and resets these counts through the increment and
 * reset methods. canShow combines three checks: the daily cap, the total cap, and whether the
 * required image file exists in the position's cache folder, where each image is stored under a
 * hashed file name.
 */
package com.common.game.adicon;

import android.text.TextUtils;

import com.common.common.UserApp;
import com.common.common.utils.CryptoUtil;
import com.common.game.GameActHelper;

import java.io.File;
import java.util.List;

/**
 * 广告对象信息： 广告位ID,广告ID,次数限制,图片等
 */
public class IconAdItem {

    private String positionId;      // 广告位ID
    private String adId;            // 广告ID
    private int dailyLimit;         // 单日展示上限
    private int totalLimit;         // 总计展示上限
    private String iconImage;       // icon图
    private String thumbnail;
    private String bigImage;        // 大图
    private List<String> extraImages;
    private String targetUrl;

    private boolean isOverTotalLimit() {
        int curr_total = getTotalCount();
        logDebug("总次数限制，总次数:" + totalLimit + "，当前次数:" + curr_total);
        // A limit of 0 or less means no total cap. The check is inclusive and runs before the
        // increment, so with totalLimit 3 a count of 3 is blocked and the ad reaches at most 3 shows.
        return totalLimit > 0 && curr_total >= totalLimit;
    }

    /**
     * 检测广告内容，必须存在才能展示
     * @param iconDir 存放icon的文件夹目录
     * @return 内容是否存在
     */
    public boolean checkMaterials(final String iconDir,int showType) {

        // Both files are probed for the log line, but only one matters for each type: a launch ad
        // needs the big image and a normal ad needs the icon. Any other type value passes without
        // either file.
        boolean iconExists = materialExists(iconDir, iconImage);
        boolean bigImageExists = materialExists(iconDir, bigImage);
        logDebug("检查" + showType + "类型广告素材，icon是否存在:" + iconExists + ",大图是否存在:" + bigImageExists);

        // 检查 iconImage 和 bigImage 在目录是否存在,不存在则不展示
        if ((showType == IconAdManager.TYPE_LAUNCH && !bigImageExists)
                ||(showType == IconAdManager.TYPE_NORMAL && !iconExists)) {
            return false;
        }
         return true;
    }
    /**
     * 检查广告素材文件是否存在
     */
    public boolean materialExists(final String iconDir, String path) {

        // A null or empty name counts as missing, so an ad with no icon configured never passes
        // the material check for a normal show.
        if (TextUtils.isEmpty(path))
            return false;

        try{
            // buildImagePath returns null when hashing fails; new File(null) then throws
            // NullPointerException, which the catch turns into false.
            String imagePath = buildImagePath(iconDir, path);
            File file = new File(imagePath);
            return file.exists();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Both count keys start from this prefix, so the same ad ID under two positions is counted
     * separately.
     */
    private String cacheKeyPrefix() {
        return "adv_icon_ads_" + positionId + "_" + adId;
    }

    private final  void logDebug(String msg)
    {
        UserApp.LogD("ADV-IconAdsView",this.positionId + "位置, " + this.adId + "广告, " + msg) ;
    }

    public int getTotalCount() {
        String cacheKey = cacheKeyPrefix() + "_total";
        return UserApp.curApp().getSharePrefParamIntValue(cacheKey, 0);
    }

    public int getTodayCount() {
        String cacheKey = cacheKeyPrefix() + "_day_count";
        return UserApp.curApp().getSharePrefParamIntValue(cacheKey, 0);
    }

    public void setDailyLimit(int daily_limit) {
        this.dailyLimit = daily_limit;
    }


    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }


    public String getTargetUrl() {
        return targetUrl;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }


    /**
     * Read-then-write on the stored value: a total of N becomes N+1 under the _total key, which
     * isOverTotalLimit later compares against totalLimit.
     */
    public void incrementTotalCount() {
        int curr_total = getTotalCount();
        curr_total += 1;
        String cacheKey = cacheKeyPrefix() + "_total";
        UserApp.curApp().setSharePrefParamIntValue(cacheKey,curr_total);
    }

    public String getIconImage() {
        return iconImage;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public List<String> getExtraImages() {
        return extraImages;
    }

    // 获取总次数限制
    public int getTotalLimit() {
        return totalLimit;
    }

    public String getBigImage() {
        return bigImage;
    }

    /**
     * 构建广告信息所在图片的地址
     */
    public String buildImagePath(String iconDir, String imageName) {
        try {
            // The file name is the hash of the configured image name with .png appended. iconDir
            // is joined as is, so it must already end with a separator, as the folder built in
            // canShow does.
            return iconDir + CryptoUtil.hash(imageName) + ".png";
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getPositionId() {
        return positionId;
    }

    public String getAdId() {
        return adId;
    }

    public void setTotalLimit(int totalLimit) {
        this.totalLimit = totalLimit;
    }

    public void setIconImage(String iconImage) {
        this.iconImage = iconImage;
    }

    public void setExtraImages(List<String> extraImages) {
        this.extraImages = extraImages;
    }

    /**
     * Called by the rotator when a new day is detected; only the daily key is zeroed, while the
     * total keeps growing.
     */
    public void resetTodayCount() {
        String cacheKey = cacheKeyPrefix() + "_day_count";
        UserApp.curApp().setSharePrefParamIntValue(cacheKey, 0);
    }

    public void incrementTodayCount() {
        int curr_count = getTodayCount();
        curr_count += 1;
        String cacheKey = cacheKeyPrefix() + "_day_count";
        UserApp.curApp().setSharePrefParamIntValue(cacheKey,curr_count);
    }

    public int getDailyLimit() {
        return dailyLimit;
    }

    @Override
    public String toString()
    {
        return this.adId + "广告";
    }

    /**
     * 判断广告能否展示
     * @return true : 可以展示，false : 不可以展示
     */
    public boolean canShow(int type)
    {
        int curr_day_count = getTodayCount();
        logDebug("每天次数限制，每天总次数:" + dailyLimit + "，当前次数:" + curr_day_count);
        // Unlike the total cap, a daily limit of 0 or less blocks every show, because a count of 0
        // already meets 0 >= 0. With dailyLimit 2 the ad is allowed at counts 0 and 1 and refused
        // at 2.
        if(curr_day_count >= dailyLimit)
            return false;
        else {
            if (isOverTotalLimit())
                return false;
        }
        // Images are looked up in <external cache dir><positionId>/, so ads at different positions
        // read separate folders.
        String iconDir = GameActHelper.getExternalCacheDirPathStatic() + positionId + File.separator;
        if(!checkMaterials(iconDir,type))
            return false;

        return true;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setBigImage(String bigImage) {
        this.bigImage = bigImage;
    }
}
