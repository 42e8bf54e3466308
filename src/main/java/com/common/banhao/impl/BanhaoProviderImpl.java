/*
 * Collects the licence and filing lines shown to players from two sources: online config values
 * and the bundled asset banhao.txt. getBanhaoByPrivacy builds the list once and keeps it in
 * banhaoCache. getAppFilingsString fills that cache through whichever Activity is available, then
 * picks the line holding the filing keyword. getBanhaoCode, getBanhaoInGame and getBanhaoString
 * re-read banhao.txt on every call and shape it as an ISBN string, a wrapped block, or one line
 * per entry. showBanhao instead opens a web dialog on a URL built by BanhaoUrlBuilder.
 */
package com.common.banhao.impl;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.common.common.BaseActivityHelper;
import com.common.common.UserAppHelper;
import com.common.common.act.v2.contract.ActivityHolder;
import com.common.common.helper.DialogHelper;
import com.common.common.onlineconfig.OnlineConfig;
import com.common.common.utils.LogUtil;
import com.common.common.ConstantLookup;
import com.common.banhao.url.BanhaoUrlBuilder;
import com.common.common.act.v2.ActManager;
import com.common.route.banhao.BanhaoProvider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class BanhaoProviderImpl implements BanhaoProvider {
    private String logTag = "BanhaoProviderImpl";
    /**
     * Substring used to tell the app filing line apart from licence lines, both in online values
     * and in banhao.txt lines.
     */
    private String filingKeyword = "APP备案号";
    private String splashBanhaoKey = "SplashBanhao";//开屏版号对应的key
    private String splashBeianhaoKey = "SplashBeianhao";//App备案号对应的key
    /**
     * Null until getBanhaoByPrivacy first finishes; after that the same list is returned forever,
     * even when it is empty because of a read error, so later online config changes are not seen.
     */
    private List<String> banhaoCache;


    @Override
    public String getAppFilingsString() {
        // Tries the main activity first, then the ActManager host; if neither is an Activity it
        // returns "" without caching, so the next call tries again.
        if (banhaoCache == null) {
            Context mainAct = UserAppHelper.getInstance().getMainAct();
            if (mainAct instanceof Activity) {
                getBanhaoByPrivacy((Activity) mainAct);
            } else {
                ActivityHolder host = ActManager.getInstance().getHost();
                if (host instanceof Activity) {
                    getBanhaoByPrivacy(((Activity) host));
                } else {
                    return "";
                }
            }
        }
        // Returns the first cached entry containing filingKeyword, or "" when there is none.
        if (banhaoCache != null) {
            for (String string : banhaoCache) {
                if (string.contains(filingKeyword)) {
                    return string;
                }
            }
        }
        return "";
    }

    /**
     * 获取banhao列表
     */
    @Override
    public List<String> getBanhaoByPrivacy(Activity activity) {
        if (banhaoCache != null) {
            return banhaoCache;
        }
        List<String> banhaoList = new ArrayList<>();
        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;
        try {
            //开屏版号
            String splashBanhao = OnlineConfig.getString(splashBanhaoKey);
            LogUtil.log(logTag, "获取在线参数版号结果：" + splashBanhao);
            boolean isSplashBanhao = !TextUtils.isEmpty(splashBanhao);
            // A value of exactly "1" still counts as present, keeping isSplashBanhao true so the
            // asset branch below changes, but it adds no lines.
            if (isSplashBanhao && !TextUtils.equals(splashBanhao, "1")) {
                // The config may hold literal backslash-n pairs; they become real newlines and one
                // level of doubled breaks collapses, e.g. "A\\n\\nB" becomes "A\nB".
                if (splashBanhao.contains("\\n")) {
                    splashBanhao = splashBanhao.replace("\\n", "\n");
                    splashBanhao = splashBanhao.replace("\n\n", "\n");
                }
                String[] split = splashBanhao.split("\n");
                int count = 0;
                for (String banhao : split) {
                    // Removes all whitespace, inner spaces included; only the first six non-empty
                    // lines are kept, later ones are dropped.
                    String trim = banhao.replaceAll("\\s+", "");
                    if (trim.length() > 0 && count < 6) {
                        banhaoList.add(trim.trim());
                        count++;
                    }
                }
            }

            //App备案号
            String splashBeianhao = OnlineConfig.getString(splashBeianhaoKey);
            LogUtil.log(logTag, "获取在线参数APP备案号内容结果：" + splashBeianhao);
            boolean isSplashBeianhao = !TextUtils.isEmpty(splashBeianhao);
            if (isSplashBeianhao && !TextUtils.equals(splashBeianhao, "1")) {
                banhaoList.add(splashBeianhao);
            }

            // The asset is read whenever either online value is missing; when both are present the
            // list holds only online content.
            if (!isSplashBanhao || !isSplashBeianhao) {//没有命中步骤1
                //读取asset banhao文件，根据情况处理版号
                String tips = "";
                if (!isSplashBanhao) {
                    tips = "没有在线版号信息";
                    if (!isSplashBeianhao) {
                        tips += ",也没有在线APP备案号";
                    }
                } else if (!isSplashBeianhao) {
                    tips = "没有在线APP备案号";
                }
                LogUtil.log(logTag, tips + ",准备读取banhao.txt");

                String line;
                AssetManager asset = activity.getAssets();
                inputReader = new InputStreamReader(asset.open("banhao.txt"), "UTF-8");//返回文本文件
                bufReader = new BufferedReader(inputReader);
                int needRemoveNum = 0;
                while ((line = bufReader.readLine()) != null) {
                    if (line.length() == 0) {//空行不需要
                        continue;
                    }
                    String trim = line.replaceAll("\\s+", "");
                    if (trim.length() > 0) {
                        // With neither online value, every file line is kept in order. With only
                        // online licence lines, only file lines containing the filing keyword are
                        // appended. With only the online filing value, the non-filing file lines
                        // are inserted at the front in file order, needRemoveNum being the next
                        // insert index, so they come before the online filing string. Unlike the
                        // online lines, file lines keep their inner spaces.
                        if (!isSplashBanhao && !isSplashBeianhao) {
                            //以上两种都不命中步骤2
                            banhaoList.add(line.trim());
                        } else {
                            boolean isInGame = trim.contains(filingKeyword);
                            if (isSplashBanhao && isInGame) {
                                banhaoList.add(line.trim());
                            }
                            if (isSplashBeianhao && !isInGame) {
                                banhaoList.add(needRemoveNum, line.trim());
                                needRemoveNum++;
                            }
                        }
                    }
                }

                // Without online licence lines, the first entry containing the filing keyword ends
                // up at index min(6, size). Example: 9 entries with the filing line at index 2;
                // after removal 8 remain and it is re-inserted at index 6, i.e. seventh.
                if (!isSplashBanhao) {
                    //把优先版号放置到显示6条之后
                    String moveContent = "";
                    for (String banhao : banhaoList) {
                        if (banhao.contains(filingKeyword)) {
                            moveContent = banhao;
                            break;
                        }
                    }
                    if (!TextUtils.isEmpty(moveContent)) {
                        // remove(Object) takes out only the first equal string, which is the one
                        // found above.
                        banhaoList.remove(moveContent);
                        if (banhaoList.size() > 6) {
                            banhaoList.add(6, moveContent);
                        } else {
                            banhaoList.add(moveContent);
                        }
                    }
                }
                bufReader.close();//关闭BufferedReader,InputStreamReader的close()也会被调用
            }
        } catch (Exception e) {
            // Any failure, including a missing asset, keeps whatever lines were gathered before
            // it, and those are still cached below.
            LogUtil.logError("版号文件未配置,或者读取错误。");
        }
        banhaoCache = banhaoList;
        return banhaoList;
    }

    /**
     * 版号信息获取
     */
    @Override
    public String getBanhaoCode() {
        String isbnLine = "";

        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;
        try {
            String line;
            AssetManager asset = UserAppHelper.curApp().getAssets();
            inputReader = new InputStreamReader(asset.open("banhao.txt"), "UTF-8");
            bufReader = new BufferedReader(inputReader);
            while ((line = bufReader.readLine()) != null) {
                if (line.length() == 0) {//空行不需要
                    continue;
                }
                // If several lines contain "ISBN", the last one wins.
                if (line.trim().contains("ISBN")) {
                    //纯文本内容内容
                    isbnLine = line.trim();
                }
            }
            // The finally block closes both readers again; a second close on these java.io readers
            // has no effect.
            bufReader.close();//关闭BufferedReader,InputStreamReader的close()也会被调用
        } catch (Exception e) {
            LogUtil.logError("版号文件未配置,或者读取错误。");
            // A read failure yields "", while a readable file with no ISBN line yields "ISBN "
            // alone.
            return "";
        } finally {
            if (inputReader != null) {
                try {
                    inputReader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }

        // Strips spaces, colons, the publication label and "ISBN" itself, then adds a single "ISBN
        // " prefix; e.g. "ISBN: 978-7-1234" becomes "ISBN 978-7-1234".
        String isbn = "ISBN " + isbnLine.replace(" ", "").replace(":", "").replace("出版物号", "").replace("ISBN", "");
        return isbn;
    }

    /**
     * 游戏中版号信息获取
     */
    @Override
    public String getBanhaoInGame(Activity activity) {
        // Returns "" without touching the asset when ConstantLookup reports IsShowSplashBanhao as
        // false.
        if (!ConstantLookup.getAdsBoolean("IsShowSplashBanhao", true)) {
            return "";
        }

        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;
        StringBuffer buffer = new StringBuffer();
        try {
            String line;
            AssetManager asset = activity.getAssets();
            inputReader = new InputStreamReader(asset.open("banhao.txt"), "UTF-8");//返回文本文件
            bufReader = new BufferedReader(inputReader);
            int lineNum = 0;
            while ((line = bufReader.readLine()) != null) {
                if (line.length() == 0) {//去掉空行
                    continue;
                }
                // Counts only non-empty lines, so blank lines do not shift where breaks fall.
                lineNum++;
                buffer.append(line.trim());
                if (BaseActivityHelper.isPortrait(activity)) {
                    if (lineNum % 2 == 0) {
                        buffer.append("\n");
                    }
                } else {
                    if (lineNum == 3) {
                        buffer.append("\n");
                    }
                }
            }
            bufReader.close();//关闭BufferedReader,InputStreamReader的close()也会被调
        } catch (Exception e) {
            // On failure the text appended before the error is still returned.
            LogUtil.log(logTag, "版号文件未配置,或者读取错误。");
        } finally {
            if (inputReader != null) {
                try {
                    inputReader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }

        LogUtil.log(logTag, "版号内容：" + buffer);
        return buffer.toString();
    }


    /**
     * 游戏中版号信息获取
     */
    @Override
    public String getBanhaoString() {
        StringBuilder buffer = new StringBuilder();

        String line;
        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;
        try {
            Context context = UserAppHelper.curApp();
            AssetManager asset = context.getAssets();
            inputReader = new InputStreamReader(asset.open("banhao.txt"), "UTF-8");//返回文本文件
            bufReader = new BufferedReader(inputReader);
            while ((line = bufReader.readLine()) != null) {
                if (line.length() == 0) {//去掉空行
                    continue;
                }
                // Every non-empty trimmed line gets a trailing newline, so a non-empty result
                // always ends with "\n"; a missing file gives "".
                buffer.append(line.trim());
                buffer.append("\n");
            }
            bufReader.close();//关闭BufferedReader,InputStreamReader的close()也会被调
        } catch (Exception e) {
            LogUtil.logError("版号信息未配置或者读取错误");
            e.printStackTrace();
        } finally {
            if (inputReader != null) {
                try {
                    inputReader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }

        LogUtil.log(logTag, "getGameBanhao buffer:" + buffer.toString());
        return buffer.toString();
    }

    @Override
    public void showBanhao(Context context) {
        // The dialog loads server-side licence content rather than the local banhao.txt used by
        // the methods above.
        String url = BanhaoUrlBuilder.buildUrl(context);
        DialogHelper.showWebDialog(context, url, "版号信息");
    }
}
