package com.common.common.utils;

import android.hardware.Camera;

/**
 * Device limits the permission requests take into account.
 */
public class DeviceChecker {
    /** A device without any camera: the camera permission is not asked. */
    public static boolean isCameraRestricted() {
        try {
            return Camera.getNumberOfCameras() == 0;
        } catch (Throwable e) {
            return true;
        }
    }
}
