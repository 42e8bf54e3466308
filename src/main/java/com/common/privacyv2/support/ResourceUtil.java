/*
 * Resolves resources at run time by name and type in the app's own package, with ResourceRef
 * carrying the pair.
 */
package com.common.privacyv2.support;

import android.content.Context;

public class ResourceUtil {

    public static int getResourceId(Context context, ResourceRef resourceRef) {
        String resourceType = resourceRef.getType();
        String resourceName = resourceRef.getName();

        // A missing type or name yields 0, the same value getIdentifier returns for an unknown
        // resource.
        if (resourceType == null || resourceName == null) {
            return 0;
        }

        return context.getResources().getIdentifier(resourceName, resourceType, context.getPackageName());
    }

    public static int getResourceInteger(Context context, ResourceRef resourceRef) {
        return context.getResources().getInteger(getResourceId(context, resourceRef));
    }

    public static boolean hasResource(Context context, ResourceRef resourceRef) {
        String resourceType = resourceRef.getType();
        String resourceName = resourceRef.getName();

        // True only when both parts are set and the lookup finds an id other than 0.
        return (resourceType != null && resourceName != null)
                && context.getResources().getIdentifier(resourceName, resourceType, context.getPackageName()) != 0;
    }

    public static class ResourceRef {

        private final String type;

        private final String name;

        /**
         * Arguments go name first, then type, e.g. new ResourceRef("title", "string").
         */
        public ResourceRef(String name, String type) {
            this.type = type;
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

    }

}
