/*
 * Holds shared request constants, such as the area-data path, and resolves backup URLs by
 * delegating to BaseActivityHelper.
 */
package com.common.common.net;

import com.common.common.BaseActivityHelper;

public class ApiConstants {

    public static final String VERSION_ONE = "1";

    public static final int TYPE_TWO=2;

    public static final int TYPE_ONE = 1;

    /**
     * Has the same value as TYPE_TWO, so a comparison cannot tell the two apart.
     */
    public static final int TYPE_TWO_ALT = 2;

    // ************其他的path统一写在这里*************************************************************/

    //请求当前地区数据的url。
    public static final String AREA_PATH = "/dbt/getMyArea.do?format=json";

    /**
     * 获取对应的备份地址
     */
    public static String resolveBackupUrl(String url){
        return BaseActivityHelper.getBackupUrlStatic(url);
    }
}
