package ads.debug;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlEncodeHelper {
    /** UTF-8 URL encoding of a report value; "" for null. */
    public static String toURLEncoded(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
