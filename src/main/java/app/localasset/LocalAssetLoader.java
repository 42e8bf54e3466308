/*
 * Keeps ad material files in the directory given by StoragePaths.getApiDir(). initLocalImg unpacks
 * the bundled zip assets for banner, interstitial, splash and feed ads, in both language variants.
 * It records the number unpacked in SharedPreferences, so later calls skip the work.
 * readFileContent and writeFileContent read and write UTF-8 text files in that directory, copying
 * a missing file from assets first. When the directory path changes, readFileContent clears the
 * recorded count, so the next initLocalImg unpacks again.
 */
package app.localasset;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.renralin.api.utils.ApiLogger;
import com.renralin.api.utils.StoragePaths;
import com.common.common.utils.SharedPreferencesUtil;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class LocalAssetLoader {

    private static String bannerName = "banner";
    private static String insertName = "insert";
    private static String feedName = "feed";
    private static String splashName = "splash";

    /**
     * Asset names are built as base + language suffix + zipSuffix. For example, "banner" + "_en" +
     * ".zip" gives "banner_en.zip".
     */
    public static String zipSuffix = ".zip";
    public static String enSuffix = "_en";
    public static String zhSuffix = "_zh";

    private static final String LOG_TAG = "ComAssetsFile";

    private static final String KEY_ASSETS_ZIP = "key_assets_zip";

    private static final String KEY_ROOT_PATH = "key_root_path";
    public static void saveAssetsZipPath(String path) {
        SharedPreferencesUtil.getInstance().setString(KEY_ASSETS_ZIP, path);
    }

    public static void deleteOldSource(){
        try {
            String apiDir = StoragePaths.getApiDir();
                LocalFileUtil.deleteFile(new File(apiDir));
        }catch (Exception e){
            e.printStackTrace();
            ApiLogger.logDebug(LOG_TAG, "deleteOldSource e : " + e);
        }
    }

    public static String readFileContent(Context context, String fileName) throws IOException {
        String rootPath = StoragePaths.getApiDir();
        // A changed storage root means earlier unpacked files are not in the new directory.
        // Clearing the stored count lets initLocalImg run again.
        if(!TextUtils.equals(rootPath, getRootPath())){
            saveAssetsZipPath(null);
            saveRootPath(rootPath);
        }
        File file = new File(rootPath + File.separator + fileName);
        ApiLogger.logDebug(LOG_TAG, "readFileContent file: " + file);
        ApiLogger.logDebug(LOG_TAG, "readFileContent file.exists(): " + file.exists());
        if(!file.exists()){
            // The copy result is ignored. If the copy fails, the partial file is deleted and the
            // FileInputStream below throws FileNotFoundException to the caller.
            LocalAssetLoader.copyAssets(context, fileName, file);
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
        StringBuffer strBuffer = new StringBuffer();
        String line;
        try {
            // Lines are joined without separators, so the file text "a\nb" is returned as "ab".
            while((line=reader.readLine())!=null){
                strBuffer.append(line);
            }
        } finally {
            reader.close();
        }
        ApiLogger.logDebug(LOG_TAG, "readFileContent strBuffer: " + strBuffer);
        return strBuffer.toString();
    }

    /**
     * Holds the number of successful unzips in this process. It is never reset, and initLocalImg
     * stores it as its completion marker.
     */
    private static int loadZipCount = 0;
    private static void loadLocalImg(Context context, String sourceName, String targetName) {
        InputStream stream = null;
        try {
            stream = context.getAssets().open(sourceName);
        } catch (IOException e) {
            ApiLogger.logDebug(LOG_TAG, "loadLocalImg error 1 : " + e.getMessage());
        }
        // If the requested language is missing, the other language's archive is tried. For
        // example, a missing "banner_en.zip" falls back to "banner_zh.zip". If neither can be
        // opened, nothing is unpacked or counted.
        if(stream == null){
            if(sourceName.contains(enSuffix)){
                sourceName = sourceName.replaceAll(enSuffix, zhSuffix);
            }else if(sourceName.contains(zhSuffix)){
                sourceName = sourceName.replaceAll(zhSuffix, enSuffix);
            }
            try {
                stream = context.getAssets().open(sourceName);
            } catch (Exception e) {
                ApiLogger.logDebug(LOG_TAG, "loadLocalImg error 2 : " + e.getMessage());
            }
        }
        if(stream == null){
            return;
        }
        // Only a successful unzip raises the count, so failed archives are left out of the stored
        // number.
        if(LocalFileUtil.unzip(targetName, false, stream)){
            loadZipCount++;
        }
    }

    private static String getRootPath() {
        return SharedPreferencesUtil.getInstance().getString(KEY_ROOT_PATH, null);
    }

    private static void saveRootPath(String rootPath) {
        SharedPreferencesUtil.getInstance().setString(KEY_ROOT_PATH, rootPath);
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    private static boolean copyAssets(Context context, String assetsName, File file) {
        boolean success = false;
        AssetManager am = context.getAssets();
        InputStream is = null;
        OutputStream pw = null;
        try {
            // 读到内存buff里
            is = am.open(assetsName);
            pw = new FileOutputStream(file);
            int len = -1;
            byte[] buf = new byte[1024];

            while ((len = is.read(buf)) != -1) {
                pw.write(buf, 0, len);
            }

            is.close();
            pw.flush();
            pw.close();
            success = true;
        } catch (IOException e) {
            ApiLogger.logDebug(LOG_TAG, "copyAssets e: " + e.getMessage());
            success = false;
        } finally {
            closeQuietly(is);
            closeQuietly(pw);
            // A failed copy removes the partial file, so the next exists() check will try the copy
            // again.
            if (!success) {
                file.delete();
            }
        }
        return success;
    }

    public static boolean writeFileContent(String fileName, String content) throws IOException {
        String rootPath = StoragePaths.getApiDir();
        File file = new File(rootPath + File.separator + fileName);
        ApiLogger.logDebug(LOG_TAG, "writeFileContent file.exists(): " + file.exists());
        if(!file.exists()){
            file.createNewFile();
        }
        // FileOutputStream truncates any existing file, so the content replaces it rather than
        // being appended. The method either returns true or throws.
        FileOutputStream outputStream = new FileOutputStream(file);
        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream, "UTF-8");
        try {
            outputStreamWriter.write(content);
            outputStreamWriter.flush();
        } finally {
            // The nested finally closes the underlying stream even when closing the writer throws.
            try {
                outputStreamWriter.close();
            } finally {
                outputStream.close();
            }
        }
        return true;
    }

    public static void initLocalImg(Context context){
        String loadNum = SharedPreferencesUtil.getInstance().getString(KEY_ASSETS_ZIP, null);
        ApiLogger.logDebug(LOG_TAG, "initLocalImg loadNum : "+loadNum);
        // Any non-empty stored value skips unpacking, including "0" when no archive could be
        // unpacked.
        if(!TextUtils.isEmpty(loadNum)){
            return;
        }
        //banner
        loadLocalImg(context, bannerName + enSuffix + zipSuffix, "ban" + enSuffix);
        loadLocalImg(context, bannerName + zhSuffix + zipSuffix, "ban" + zhSuffix);
        //insert
        loadLocalImg(context, insertName + enSuffix + zipSuffix, "itst" + enSuffix);
        loadLocalImg(context, insertName + zhSuffix + zipSuffix, "itst" + zhSuffix);
        //splash
        loadLocalImg(context, splashName + enSuffix + zipSuffix, "splash" + enSuffix);
        loadLocalImg(context, splashName + zhSuffix + zipSuffix, "splash" + zhSuffix);
        //feed
        loadLocalImg(context, feedName + enSuffix + zipSuffix, "feeds" + enSuffix);
        loadLocalImg(context, feedName + zhSuffix + zipSuffix, "feeds" + zhSuffix);
        ApiLogger.logDebug(LOG_TAG, "initLocalImg loadZipCount : "+loadZipCount);
        saveAssetsZipPath(String.valueOf(loadZipCount));
    }
}
