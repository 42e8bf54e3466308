/*
 * Holds the down and up touch coordinates. The four-argument constructor sets only downX through
 * upY, and the raw fields stay 0.
 */
package com.renralin.api.utils;

public class TouchInfo {
    public int downX;
    public int downY;
    public int upX;
    public int upY;

    public int rawDownX;
    public int rawDownY;
    public int rawUpX;
    public int rawUpY;

    public TouchInfo() {

    }

    public TouchInfo(int downX, int downY, int upX, int upY) {
        this.downX = downX;
        this.downY = downY;
        this.upX = upX;
        this.upY = upY;
    }
}
