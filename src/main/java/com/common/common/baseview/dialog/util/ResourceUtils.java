package com.common.common.baseview.dialog.util;

import android.content.Context;

/**
 * 获取资源工具类
 *
 */
public class ResourceUtils {
    /**
     * Get the resource ID by {@param resourceRef}
     *
     * @param context     context
     * @param resourceRef {@link ResourceRef}
     * @return resource id
     */
    public static int getResourceId(Context context, ResourceRef resourceRef) {
        String type = resourceRef.getType();
        String name = resourceRef.getName();
        // A null type or name returns 0, the same value getIdentifier gives for an unknown name.
        if (type == null || name == null) {
            return 0;
        }

        // Looks up in the app's own package. For example, name "x" with type "integer" finds
        // R.integer.x.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Get the resource integer
     *
     * @param context     context
     * @param resourceRef {@link ResourceRef}
     * @return int value
     */
    public static int getResourceInteger(Context context, ResourceRef resourceRef) {
        // An unknown or incomplete ref yields id 0, which getInteger rejects with
        // Resources.NotFoundException.
        int resId = ResourceUtils.getResourceId(context, resourceRef);
        return context.getResources().getInteger(resId);
    }

    /**
     * get resource is exist
     * @param context
     * @param resourceRef {@link ResourceRef}
     * @return
     */
    public static boolean hasResource(Context context, ResourceRef resourceRef) {
        String type = resourceRef.getType();
        String name = resourceRef.getName();
        if (type == null || name == null) {
            return false;
        }
        // Same lookup as getResourceId; true exactly when that method would return a nonzero id.
        int resId = context.getResources().getIdentifier(name, type, context.getPackageName());
        return resId != 0;
    }

    /**
     * The resource reference, used for wrapping a resource identifier.
     */
    public static class ResourceRef {
        private final String name;
        private final String type;

        /**
         * Constructor for the resource reference.
         *
         * @param name name
         * @param type type
         */
        public ResourceRef(String name, String type) {
            // Arguments are name first, then type.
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
