package com.common.common.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Unchecked casts of template data: maps and lists of maps (null when the value is another type).
 */
public class CastUtils {
    @SuppressWarnings("unchecked")
    public static Map<String, Object> toMap(Object value) {
        return value instanceof Map ? (Map<String, Object>) value : null;
    }

    public static List<Map<String, Object>> toMapList(Object value) {
        if (!(value instanceof List)) {
            return null;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object item : (List<?>) value) {
            Map<String, Object> map = toMap(item);
            if (map != null) {
                list.add(map);
            }
        }
        return list;
    }
}
