/*
 * Looks up resources in the app's own package by name and type through Resources.getIdentifier,
 * with the pair held in the immutable ResourceSpec. getResourceId and hasResource run the same
 * lookup behind the same null guard. getResourceInteger reads its value through getResourceId, so
 * callers should check hasResource first, as ThemeConfig does.
 */
package com.common.common.certification.softinput;

import android.content.Context;

/**
 * 按名称与类型查找本应用包内的资源
 */
public class ResourceUtils {

    /**
     * 通过 ResourceSpec 获取对应的资源   defType + name 确定唯一的资源
     */
    public static int getResourceId(Context context, ResourceSpec spec) {
        String defType = spec.getDefType();
        String name = spec.getName();
        // A null name or type gives 0, the same value getIdentifier returns when no resource
        // matches.
        if (defType == null || name == null) {
            return 0;
        }
        return context.getResources().getIdentifier(
                name,
                defType,
                context.getPackageName()
        );
    }

    /**
     * 获取 integer 里的值
     */
    public static int getResourceInteger(Context context, ResourceSpec spec) {
        // If the resource is missing, the id is 0 and getInteger throws
        // Resources.NotFoundException.
        return context.getResources()
                .getInteger(getResourceId(context, spec));
    }

    /**
     * 是否存在这个资源
     */
    public static boolean hasResource(Context context, ResourceSpec spec) {
        String defType = spec.getDefType();
        String name = spec.getName();
        if (defType == null || name == null) {
            return false;
        }
        // A non-zero id means the name and type matched an entry in this package.
        return context.getResources().getIdentifier(
                name,
                defType,
                context.getPackageName()
        ) != 0;
    }

    /**
     * Holds the entry name without any type prefix, and the resource type such as "integer".
     */
    public static class ResourceSpec {
        private final String name;
        private final String defType;

        public ResourceSpec(String name, String defType) {
            this.name = name;
            this.defType = defType;
        }

        public String getName() {
            return name;
        }

        public String getDefType() {
            return defType;
        }
    }
}
