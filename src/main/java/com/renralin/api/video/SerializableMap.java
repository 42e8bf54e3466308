package com.renralin.api.video;

import java.io.Serializable;
import java.util.Map;

/**
 * Carries a map of the video ad's event urls through a Bundle (VideoAdLoader to VideoClickHandler).
 */
public class SerializableMap implements Serializable {
    private Map<String, Object> map;

    public Map<String, Object> getMap() {
        return map;
    }

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }
}
