/*
 * Encodes text by passing its UTF-8 bytes to AesUtil.encode and reversing the result. Decodes by
 * reversing the input and reading AesUtil.decode's bytes as UTF-8. Both return null instead of
 * throwing when any step fails.
 */
package ads.debug;

import com.common.common.utils.AesUtil;
import com.common.common.utils.CommonUtil;

public class Base64Util {
    public static String getBase64Decode(String str) {
        try {
            String k = CommonUtil.getReverseString(str);
            String res = new String(AesUtil.decode(k), "UTF-8");
            return res;
        } catch (Exception ex) {
        }
        return null;
    }

    public static String getBase64Encode(String str) {
        try {
            byte[] b = str.getBytes("UTF-8");
            String res = AesUtil.encode(b);
            String rev = CommonUtil.getReverseString(res);
            return rev;
        } catch (Exception ex) {
        }
        return null;
    }
}
