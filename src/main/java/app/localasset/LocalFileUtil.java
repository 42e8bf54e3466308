package app.localasset;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renralin.api.utils.ApiLogger;
import com.renralin.api.utils.StoragePaths;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Files of the local (bundled) ad images. Each asset zip is kept as one file under the API
 * directory, named by its slot and language ("ban_en", "itst_zh", ...); an image is read out of
 * it by its entry name.
 */
public class LocalFileUtil {
    private static final String LOG_TAG = "ComAssetsFile";

    /** Deletes a file, or a directory with all it holds. */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    private static File resolve(String name, boolean absolute) {
        return absolute ? new File(name) : new File(StoragePaths.getApiDir(), name);
    }

    /**
     * Stores the zip read from in as target (under the API directory unless absolute). True when
     * it was a zip holding at least one file.
     */
    public static boolean unzip(String target, boolean absolute, InputStream in) {
        File file = resolve(target, absolute);
        int entries = 0;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            copy(in, bytes);
            ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(bytes.toByteArray()));
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                if (!entry.isDirectory()) {
                    entries++;
                }
            }
            zip.close();
            if (entries == 0) {
                return false;
            }
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(bytes.toByteArray());
            } finally {
                out.close();
            }
        } catch (IOException e) {
            ApiLogger.logDebug(LOG_TAG, "unzip " + target + " e: " + e.getMessage());
            return false;
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
        ApiLogger.logDebug(LOG_TAG, "unzip " + target + " files: " + entries);
        return true;
    }

    /** Opens a stored zip; null when it is not there. */
    public static InputStream openStream(String name, boolean absolute) {
        File file = resolve(name, absolute);
        try {
            return file.isFile() ? new FileInputStream(file) : null;
        } catch (IOException e) {
            ApiLogger.logDebug(LOG_TAG, "openStream " + name + " e: " + e.getMessage());
            return null;
        }
    }

    /** Decodes the image named name (its last path segment) out of a zip stream; null if absent. */
    public static Bitmap decodeBitmap(String name, InputStream in) {
        if (in == null || name == null) {
            return null;
        }
        ZipInputStream zip = new ZipInputStream(in);
        try {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                String entryName = entry.getName();
                if (entryName.substring(entryName.lastIndexOf('/') + 1).equals(name)) {
                    return BitmapFactory.decodeStream(zip);
                }
            }
        } catch (IOException e) {
            ApiLogger.logDebug(LOG_TAG, "decodeBitmap " + name + " e: " + e.getMessage());
        } finally {
            try {
                zip.close();
            } catch (IOException ignored) {
            }
        }
        return null;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[4096];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
    }
}
