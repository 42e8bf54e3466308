package app.sensitive.constants;

/**
 * 敏感词常量配置
 */
public class SensitiveConstants {
    // 文本检测
    public static final String TEXT_CHECK_PATH = "/sensitive/v1/text/check";
    // 图片检测
    public static final String IMAGE_CHECK_PATH = "/sensitive/v1/image/check";
    // 检测类型-文本
    public static final int TYPE_TEXT = 1;
    // 检测类型-图片
    public static final int TYPE_IMAGE = 2;
    // 日志tag
    public static final String LOG_TAG = "Sensitive-online";
    // cipher key
    public static final String CIPHER_KEY = "REPLACE_WITH_KEY";
}
