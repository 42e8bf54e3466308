package com.renralin.api.utils;

/**
 * A width and height in pixels (BitmapUtils.computeImageSize).
 */
public class ImageSize {
    public int width;
    public int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
