package com.common.route.age;

/**
 * End of the age prompt (AgeHelper.showAge); with no provider it gets ageFinish(true, false).
 */
public interface ShowAgeCallBack {
    void ageFinish(boolean isAdult, boolean isShow);
}
