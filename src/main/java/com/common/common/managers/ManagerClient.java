package com.common.common.managers;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of optional SDK managers: an interface is registered with the name of its implementation,
 * which is created by reflection on first use. The SDK plug-ins that register nothing themselves
 * (Sentry, Huawei in-app messaging) have their implementation names here. Without a registration, or
 * when the implementation is not in the build, getManager returns null.
 */
public class ManagerClient {
    private static final Map<Class<?>, String> names = new HashMap<>();
    private static final Map<Class<?>, Object> managers = new HashMap<>();

    static {
        names.put(SentryManager.class, "com.common.third.manager.SentryManagerImp");
        names.put(HWIAMManager.class, "com.common.third.manager.HWIAMManagerImp");
    }

    public static synchronized void registerManager(Class<?> type, String implClassName) {
        names.put(type, implClassName);
    }

    public static synchronized <T> T getManager(Class<T> type) {
        Object manager = managers.get(type);
        if (manager == null && names.containsKey(type)) {
            try {
                manager = Class.forName(names.get(type)).getDeclaredConstructor().newInstance();
                managers.put(type, manager);
            } catch (Exception e) {
                return null;
            }
        }
        return type.cast(manager);
    }
}
