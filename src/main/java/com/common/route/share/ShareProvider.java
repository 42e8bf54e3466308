/*
 * Declares init and two shareApp overloads that take a platform code, texts, an image url and
 * image paths; the second adds a shareType.
 */
package com.common.route.share;

import app.router.api.AccountLoginBase;

/**
 * Sharing, routed through ServiceRouter (ShareHelper2).
 */
public interface ShareProvider extends AccountLoginBase {
    void init();

    void shareApp(int platform, String title, String desc, String imageUrl, String[] imagePaths);

    void shareApp(int platform, String title, String desc, String imageUrl, String[] imagePaths, int shareType);
}
