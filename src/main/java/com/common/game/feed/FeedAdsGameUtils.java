/*
 * Static helpers for the feed ad flow. They build a FeedAdsGameInfo from a loosely typed parameter
 * map, choose its display mode and keep ad lists free of duplicates. They also manage a cache
 * directory and offer small bitmap and drawable utilities. buildGameInfo fills the info, and
 * addIfAbsent assigns displayMode through getDisplayMode only when the ad is actually added to the
 * list.
 */
package com.common.game.feed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.ad.FeedAdsType;
import com.common.common.UserApp;
import com.common.common.utils.NumberParser;
import com.common.route.ads.info.FeedAdsInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 广告工具类
 */
public class FeedAdsGameUtils {

    public static final String TAG = "ADV-FeedAdsGameUtils";
    private static Object lock = new Object();

    /**
     * Keeps the first occurrence of each ad in its original order, using the equals and hashCode
     * of FeedAdsInfo through the HashSet. Example: [A, B, A] returns [A, B]. A new list is
     * returned and the input list is left as it was.
     */
    public static List<FeedAdsInfo> removeDuplicates(List<FeedAdsInfo> ads){
        Set<FeedAdsInfo> infos = new HashSet<>();
        List<FeedAdsInfo> ret = new ArrayList<>();
        for (FeedAdsInfo info:ads){
            if(infos.add(info)){
                ret.add(info);
            }
        }

        return ret;
    }

    /**
     * 初始化之前先删除
     */
    public static void deleteDir(File file){
        // Works depth-first: files are deleted and subdirectories recursed into before the
        // directory itself is deleted, because File.delete fails on a non-empty directory. A null
        // or missing file is ignored, and the results of the delete calls are not checked.
        if(file!=null && file.exists()){
            for (File f:file.listFiles()){
                if(f.isFile()){
                    UserApp.LogD(TAG,"初始化之前删除图片:"+f.getName());
                    f.delete();
                }else if(f.isDirectory()){
                    deleteDir(f);
                }
            }
            //删除空文件夹
            file.delete();
        }
    }

    /**
     * Uses the app's external cache when external storage is mounted or not removable. It falls
     * back to the internal cache if that lookup throws, for example a NullPointerException when
     * getExternalCacheDir returns null. The named subfolder is created if absent and is returned
     * either way.
     */
    public static File getCacheFolder(Context context,String uniqueName){
        String cachePath;
        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())||!Environment.isExternalStorageRemovable()){
            try {
                cachePath=context.getExternalCacheDir().getPath();
            }catch (Exception e){
                cachePath=context.getCacheDir().getPath();
            }
        }else{
            cachePath=context.getCacheDir().getPath();
        }
        File f=new File(cachePath+File.separator+uniqueName);
        if(! f.exists()){
            f.mkdir();
        }
        return  f;
    }

    /**
     * 传入通用广告参数构建FeedAdsGameInfo
     * @param map     map包含了以下字段<br/>
     *                <ul>
     *                  <li>parent_view</li>
     *                  <li>title_view</li>
     *                  <li>subtitle_view</li>
     *                  <li>text_view</li>
     *                  <li>active_view</li>
     *                  <li>media_view</li>
     *                  <li>img_url</li>
     *                  <li>icon_url</li>
     *                  <li>icon_view</li>
     *                  <li>img_view</li>
     *                </ul>
     */
    public static FeedAdsGameInfo buildGameInfo(GameAdsBtnType spt, HashMap<String,Object> map, int moduleIndex){
        // Every key is optional, and an absent key leaves its field at the default. A view entry
        // is assigned only when its value has the expected type, so a wrong type is ignored,
        // whereas a non-FeedAdsType value under type fails the cast.
        FeedAdsGameInfo adsInfo = new FeedAdsGameInfo();
        adsInfo.btnType = spt;
        adsInfo.index = moduleIndex;
        if(map.containsKey("type")){
            FeedAdsType type = (FeedAdsType) map.get("type");
            adsInfo.adsType = type;
        }
        if(map.containsKey("icon_url")){
            // icon_url goes to sceneKey and img_url to slotKey; AdsDataRequester loads slotKey for
            // big scenes and sceneKey otherwise.
            adsInfo.sceneKey = NumberParser.parseString(map.get("icon_url"));
        }
        if(map.containsKey("img_url")){
            adsInfo.slotKey = NumberParser.parseString(map.get("img_url"));
        }
        if(map.containsKey("title")){
            adsInfo.title = NumberParser.parseString(map.get("title"));
        }
        if(map.containsKey("sub_title")){
            adsInfo.subTitle = NumberParser.parseString(map.get("sub_title"));
        }
        if(map.containsKey("click_button_txt")){
            adsInfo.buttonText = NumberParser.parseString(map.get("click_button_txt"));
        }
        if(map.containsKey("parent_view")){
            Object obj = map.get("parent_view");
            if(obj!=null && obj instanceof ViewGroup){
                ViewGroup bigContainer = (ViewGroup) obj;
                adsInfo.bigContainer = bigContainer;
            }
        }
        if(map.containsKey("active_view")){
            Object obj = map.get("active_view");
            if(obj!=null && obj instanceof Button){
                Button actionButton = (Button) obj;
                adsInfo.actionButton = actionButton;
            }
        }
        if(map.containsKey("media_view")){
            Object obj = map.get("media_view");
            if(obj!=null && obj instanceof ViewGroup){
                ViewGroup mediaContainer = (ViewGroup) obj;
                adsInfo.mediaContainer = mediaContainer;
            }
        }
        if(map.containsKey("img_view")){
            Object obj = map.get("img_view");
            if(obj!=null && obj instanceof ImageView){
                // img_view is stored in iconView, while icon_view, which may be any View, is
                // stored in adView.
                ImageView iconView = (ImageView) obj;
                adsInfo.iconView = iconView;
            }
        }
        if(map.containsKey("icon_view")){
            Object obj = map.get("icon_view");
            if(obj!=null && obj instanceof View){
                adsInfo.adView = (View)obj;
            }
        }
        if(map.containsKey("title_view")){
            Object obj = map.get("title_view");
            if(obj!=null && obj instanceof TextView){
                adsInfo.titleView = (TextView) obj;
            }
        }
        if(map.containsKey("subtitle_view")){
            Object obj = map.get("subtitle_view");
            if(obj!=null && obj instanceof TextView){
                adsInfo.subTitleView = (TextView) obj;;
            }
        }
        if(map.containsKey("text_view")){
            Object obj = map.get("text_view");
            if(obj!=null && obj instanceof TextView){
                // text_view is kept separately in legacyTitleView and never fills titleView.
                adsInfo.legacyTitleView = (TextView) obj;
            }
        }
        if(map.containsKey("company")){
            String company = NumberParser.parseString(map.get("company"));
            adsInfo.company = company;
        }
        return adsInfo;
    }

    /**
     * Modes: 0 for any other adsType, 1 by default, and 2 when adView or titleView is set. For
     * DATA ads, mode 3 takes priority whenever loaded is false. adsType must be non-null. Example:
     * a DATA ad from a 200x200 image has loaded false, so it gets 3 even when adView is set.
     */
    private static int getDisplayMode(FeedAdsGameInfo info){
        int mode = 1;
        if(info.adsType.equals(FeedAdsType.DATA)){//Data
            if(!info.loaded){
                mode = 3;
            }else if(info.adView!=null || info.titleView!=null){
                mode = 2;
            }
        }else if(info.adsType.equals(FeedAdsType.DATA_VIEW)){
            ViewGroup bigContainer = info.bigContainer;
            if(bigContainer != null){
                bigContainer.getVisibility();
            }
            if((info.adView != null) || (info.titleView != null)){
                mode = 2;
            }
        }else if(info.adsType.equals(FeedAdsType.DATA_VIEW_ADMOB)){//Admob Native Ad
            ViewGroup bigContainer = info.bigContainer;
            if(bigContainer != null && bigContainer.getVisibility() != View.GONE){
                ViewGroup mediaContainer = info.mediaContainer;
                if(mediaContainer != null){
                    mediaContainer.getVisibility();
                }
            }
            if((info.adView != null) || (info.titleView != null)){
                mode = 2;
            }
        }else{
            mode = 0;
        }
        UserApp.LogD("Feed","设置广告展示类型为:"+mode);
        return mode;
    }

    public static void recycleBitmap(Bitmap bitmap){
        // Null and already recycled bitmaps are skipped.
        if(bitmap!=null && !bitmap.isRecycled()){
            bitmap.recycle();
        }
    }

    /**
     * 列表中没有相同的广告时，设置展示类型后加入列表
     */
    public static void addIfAbsent(List<FeedAdsGameInfo> adsSet,FeedAdsGameInfo ads){
        // Collections.copy needs a destination at least as long as the source, so the clone is
        // pre-filled with adsSet.size() null slots before copying. The duplicate check then runs
        // on this snapshot.
        final List<FeedAdsGameInfo> clone = new ArrayList<>(Arrays.asList(new FeedAdsGameInfo[adsSet.size()]));
        Collections.copy(clone, adsSet);
        boolean duplicated = false;
        for (FeedAdsGameInfo check:clone){
            // isSameAd decides what counts as a duplicate. The first match stops the scan, and the
            // new ad is then dropped without its displayMode being set.
            if(ads.isSameAd(check)){
                UserApp.LogD(TAG,String.format("两个相等的广告:\n(1).%s\n(2).%s",ads.toString(),check.toString()));
                duplicated = true;
                break;
            }
        }

        if(!duplicated){
            ads.displayMode = getDisplayMode(ads);
            adsSet.add(ads);
        }
    }

    /**
     * 创建圆角矩形背景
     */
    public static GradientDrawable createRoundDrawable(int color){
        // Radius 5 px and a 1 px stroke in the fill color, so the border blends into the
        // background.
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(5);
        gd.setStroke(1, color);
        gd.setColor(color);
        return gd;
    }
}
