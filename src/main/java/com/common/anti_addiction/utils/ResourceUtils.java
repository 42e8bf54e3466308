/*
 * Static helpers for app resources. One reads an asset file into a single string; the others
 * resolve a resource id from a ResourceRef's name and type in the app's own package, either to
 * test that it exists or to read an integer value.
 */
package com.common.anti_addiction.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ResourceUtils {
    /**
     * 获取Asset目录下的文件内容，并转换String
     *
     * @param context 上下文
     * @param file    文件路径
     * @return 文件内容
     */
    public static String readAssetFile(Context context, String file) {
        StringBuilder returnString = new StringBuilder();
        InputStream fIn = null;
        InputStreamReader isr;
        BufferedReader input;
        try {
            AssetManager assetManager = context.getAssets();

            fIn = assetManager.open(file);
            // Decodes with the platform default charset.
            isr = new InputStreamReader(fIn);
            input = new BufferedReader(isr);
            String line;
            while ((line = input.readLine()) != null) {
                // readLine strips line endings and none are added back, so a file with the lines a
                // and b yields ab.
                returnString.append(line);
            }
        } catch (IOException e) {
            // On failure the text read so far, possibly empty, is returned instead of an
            // exception.
            e.printStackTrace();
        } finally {
            if (fIn != null) {
                try {
                    // Only the asset stream is closed; the readers just wrap it.
                    fIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return returnString.toString();
    }

    /**
     * 获取指定类型的资源id
     *
     * @param context     上下文
     * @param resourceRef 资源引用
     * @return 资源id
     */

    public static int getResourceId(Context context, ResourceRef resourceRef) {
        String type = resourceRef.getType();
        String name = resourceRef.getName();
        if (type != null && name != null) {
            // getIdentifier returns 0 when nothing matches, so 0 means unresolved in both
            // branches.
            return context.getResources().getIdentifier(name, type, context.getPackageName());
        } else {
            return 0;
        }
    }


    public static boolean hasResource(Context context, ResourceRef resourceRef) {
        String type = resourceRef.getType();
        String name = resourceRef.getName();
        return type != null && name != null && context.getResources().getIdentifier(name, type, context.getPackageName()) != 0;
    }

    public static int getResourceInteger(Context context, ResourceRef intRef) {
        Resources resources = context.getResources();
        // An unresolved ref gives id 0, for which getInteger throws Resources.NotFoundException;
        // check hasResource first if the resource may be absent.
        return resources.getInteger(getResourceId(context, intRef));
    }

    public static class ResourceRef {
        private final String name;
        private final String type;

        /**
         * Arguments are name then type, the same order getIdentifier takes.
         */
        public ResourceRef(String name, String type) {
            this.name = name;
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }
    }
}
