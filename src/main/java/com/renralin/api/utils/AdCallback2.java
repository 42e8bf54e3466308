/*
 * Ad listener with list-loaded and click hooks that do nothing by default; onAdError must be
 * implemented.
 */
package com.renralin.api.utils;

import java.util.List;

public abstract class AdCallback2 {

    public void onAdListLoaded(List<AdData> advDataList) {

    }

    public void onAdClick(AdData adData) {

    }

    public abstract void onAdError(String errorMessage);
}
