/*
 * Plain holder for one ad's size, URL, title, type and deeplink.
 */
package com.renralin.api.utils;

class AdInfo {
    public int width = 0;
    public int height = 0;
    public String url = "";
    public String title = "";

    public int type = 0;
    public String deeplink = "";

}
