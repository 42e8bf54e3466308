/*
 * Works out which vendor ROM the device runs by reading system properties once, at class
 * initialisation, and keeps the result in CURRENT_ROM for getRom. detectRom runs the getprop
 * command, loads its output into a Properties object and tests for groups of vendor-specific keys
 * in a fixed order. It returns at the first match, so an earlier group wins when keys from several
 * groups are present. For some groups it also parses a version string and its leading integer and
 * stores them on the matched ROM constant. Fallbacks then check the display id, base_os and
 * clientidbase values; no match, or an IOException while running or reading the command, yields
 * ROM.Other.
 */
package com.common.common.utils;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 判别当前手机的ROM
 */
public class OSUtils {

    /**
     * Keys keep their square brackets because getprop prints lines of the form [key]: [value].
     * Properties.load splits such a line at the colon and leaves both sides bracketed, so
     * stripBrackets is applied to values before they are parsed.
     */
    private static final String BUILD_VERSION_INCREMENTAL = "[ro.build.version.incremental]";

    // 魅族特有数据
    private static final String MEIZU_SETUPWIZARD_FLYME = "[ro.meizu.setupwizard.flyme]";
    private static final String FLYME_PUBLISHED = "[ro.flyme.published]";
    private static final String FLYME_MARK = "Flyme";

    // OPPO特有数据
    private static final String BUILD_VERSION_BASE_OS = "[ro.build.version.base_os]";
    private static final String OPPO_MARK = "OPPO";

    // Vivo特有数据
    private static final String VIVO_OS_NAME = "[ro.vivo.os.name]";
    private static final String VIVO_OS_VERSION = "[ro.vivo.os.version]";
    private static final String VIVO_OS_DISPLAY_ID = "[ro.vivo.os.build.display.id]";
    private static final String VIVO_BOARD_VERSION = "[ro.vivo.board.version]";
    private static final String VIVO_ROM_VERSION = "[ro.vivo.rom.version]";

    // 金立特有数据
    private static final String GIONEE_ROM_VERSION_NUMBER = "[ro.gn.gnromvernumber]";
    private static final String AMIGO_SYSTEMUI_SUPPORT = "[ro.gn.amigo.systemui.support]";
    private static final String AMIGO_MARK = "amigo";

    // 乐视特有数据
    private static final String LETV_RELEASE_VERSION = "[ro.letv.release.version]";
    private static final String LETV_RELEASE_VERSION_DATE = "[ro.letv.release.version_date]";
    private static final String LETV_PRODUCT_NAME = "[ro.product.letv_name]";
    private static final String LETV_PRODUCT_MODEL = "[ro.product.letv_model]";

    // 索尼特有数据
    private static final String SONY_IREMOTE_PROTOCOL_TYPE = "[ro.sony.irremote.protocol_type]";
    private static final String SONY_FOTA_ENCRYPTED_DATA = "[ro.sony.fota.encrypteddata]";

    // 酷派特有数据
    private static final String YULONG_VERSION_RELEASE = "[ro.yulong.version.release]";
    private static final String YULONG_VERSION_TAG = "[ro.yulong.version.tag]";

    // 三星特有数据
    private static final String SAMSUNG_MARK = "samsung";

    // 联想特有数据
    private static final String LENOVO_DEVICE = "[ro.lenovo.device]";
    private static final String LENOVO_PLATFORM = "[ro.lenovo.platform]";
    private static final String LENOVO_ADB = "[ro.lenovo.adb]";

    // htc
    private static final String HTC_BUILD_STAGE = "[htc.build.stage]";
    private static final String HTC_BLUETOOTH_SAP = "[ro.htc.bluetooth.sap]";

    // 小米
    private static final String MIUI_VERSION_CODE = "[ro.miui.ui.version.code]";
    private static final String MIUI_VERSION_NAME = "[ro.miui.ui.version.name]";

    // 华为 emui
    private static final String BUILD_VERSION_EMUI = "[ro.build.version.emui]";
    private static final String HW_EMUI_API_LEVEL = "[ro.build.hw_emui_api_level]";
    private static final String HW_SYSTEM_VERSION = "[ro.confg.hw_systemversion]";
    // EMUI版本名称正则
    private static final Pattern EMUI_VERSION_PATTERN = Pattern.compile("EmotionUI_(.*[\\d.]+.*)");
    // Flyme版本号正则
    private static final Pattern FLYME_VERSION_PATTERN = Pattern.compile("Flyme[^\\d]*([\\d.]+.*)[^\\d]*");
    // ColorOS版本号正则
    private static final Pattern COLOROS_VERSION_PATTERN = Pattern.compile("ColorOS(.*[\\d.]+.*)");
    // EUI版本号正则
    private static final Pattern GENERIC_VERSION_PATTERN = Pattern.compile("(.*[\\d.]+.*)[^\\d]*");
    // amigo版本号正则
    private static final Pattern AMIGO_VERSION_PATTERN = Pattern.compile("amigo(.*[\\d.]+.*)[a-zA-Z]*");

    private static final String BUILD_DISPLAY_ID = "[ro.build.display.id]";
    private static final String VIVO_ID = "android-vivo";
    private static final String XIAOMI_ID = "android-xiaomi";
    private static final String OPPO_ID = "android-oppo";
    private static final String SAMSUNG_ID = "android-samsung";
    private static final String SONY_ERICSSON_ID = "android-sonyericsson";
    private static final String COOLPAD_ID = "android-coolpad";
    private static final String HTC_ID = "android-htc-rev";
    private static final String LENOVO_ID = "android-lenovo";
    private static final String GIONEE_ID = "android-gionee";
    private static final String LG_SW_VERSION = "[ro.lge.swversion]";
    private static final String LG_SW_VERSION_SHORT = "[ro.lge.swversion_short]";
    private static final String LG_FACTORY_VERSION = "[ro.lge.factoryversion]";

    // google
    private static final String GOOGLE_CLIENT_ID_BASE = "[ro.com.google.clientidbase]";

    /**
     * 当前rom
     */
    private final static ROM CURRENT_ROM = detectRom();

    private OSUtils() {}

    /**
     * 取得当前手机 ROM
     *
     * @return ROM
     */
    public static ROM getRom() {
        // Detection never runs again after class initialisation, so the first use of OSUtils bears
        // the cost of running getprop.
        return CURRENT_ROM;
    }

    private static ROM detectRom() {
        ROM rom = ROM.Other;
        try {
            // Properties.load reads the command's standard output to the end before the finally
            // block destroys the process and closes the reader, so no output is lost.
            Process process = Runtime.getRuntime().exec("getprop");
            Properties properties = new Properties();
            InputStreamReader reader = new InputStreamReader(process.getInputStream());
            try {
                properties.load(reader);
            } finally {
                process.destroy();
                reader.close();
            }
            // MIUI
            if (properties.containsKey(MIUI_VERSION_NAME) || properties.containsKey(MIUI_VERSION_CODE)) {
                rom = ROM.MIUI;
                // The code key alone is enough to select ROM.MIUI, but only the name key is parsed
                // for baseVersion.
                if (properties.containsKey(MIUI_VERSION_NAME)) {
                    String miuiVersionName = stripBrackets(properties.getProperty(MIUI_VERSION_NAME));
                    if (!TextUtils.isEmpty(miuiVersionName) && miuiVersionName.matches("[Vv]\\d+.*")) {
                        // MIUI_VERSION_NAME一般以V或者v开头，后面接数字，所以这里需要取版本号的数字
                        // 比如MIUI_VERSION_NAME为V7，则versionCode应该是7
                        try {
                            // Example: V7 splits at the letter into an empty string and 7, which
                            // gives baseVersion 7. A name like V12.5 passes the match above, but
                            // parseInt rejects 12.5; the exception is caught and baseVersion stays
                            // -1.
                            int versionCode = Integer.parseInt(miuiVersionName.split("[Vv]")[1]);
                            rom.setBaseVersion(versionCode);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // The version text comes from the incremental build property and not from the
                // name, so version and baseVersion can describe different strings.
                if (properties.containsKey(BUILD_VERSION_INCREMENTAL)) {
                    String miuiVersionName = stripBrackets(properties.getProperty(BUILD_VERSION_INCREMENTAL));
                    miuiVersionName.matches(".*[\\d.]+.*");
                    if (!TextUtils.isEmpty(miuiVersionName) && miuiVersionName.matches(".*[\\d.]+.*")) {
                        rom.setVersion(miuiVersionName);
                    }
                }
                // Returns ROM.MIUI even when neither property could be parsed, leaving the default
                // version values.
                return rom;
            }
            // EMUI
            if (properties.containsKey(BUILD_VERSION_EMUI) || properties.containsKey(HW_EMUI_API_LEVEL)
                    || properties.containsKey(HW_SYSTEM_VERSION)) {
                rom = ROM.EMUI;
                if (properties.containsKey(BUILD_VERSION_EMUI)) {
                    String emuiVersion = stripBrackets(properties.getProperty(BUILD_VERSION_EMUI));
                    // Example: the pattern's prefix followed by 3.1 gives group 3.1, and splitting
                    // at the dot gives baseVersion 3.
                    Matcher emuiVersionMatcher = EMUI_VERSION_PATTERN.matcher(emuiVersion);
                    if (!TextUtils.isEmpty(emuiVersion) && emuiVersionMatcher.find()) {
                        try {
                            String version = emuiVersionMatcher.group(1);
                            rom.setVersion(version);
                            String[] codes = version.split("\\.");
                            int baseVersion = Integer.parseInt(codes[0]);
                            rom.setBaseVersion(baseVersion);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return rom;
            }
            // FlymeOS
            if (properties.containsKey(MEIZU_SETUPWIZARD_FLYME) || properties.containsKey(FLYME_PUBLISHED)) {
                rom = ROM.Flyme;
                if (properties.containsKey(BUILD_DISPLAY_ID)) {
                    String flymeOsFlag = stripBrackets(properties.getProperty(BUILD_DISPLAY_ID));
                    Matcher flymeOsFlagMatcher = FLYME_VERSION_PATTERN.matcher(flymeOsFlag);
                    if (!TextUtils.isEmpty(flymeOsFlag) && flymeOsFlagMatcher.find()) {
                        try {
                            String version = flymeOsFlagMatcher.group(1);
                            rom.setVersion(version);
                            String[] codes = version.split("\\.");
                            int baseVersion = Integer.parseInt(codes[0]);
                            rom.setBaseVersion(baseVersion);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return rom;
            }
            // VIVO OS or FuntouchOS
            if (properties.containsKey(VIVO_OS_NAME) || properties.containsKey(VIVO_OS_VERSION)
                    || properties.containsKey(VIVO_OS_DISPLAY_ID)) {
                rom = ROM.FuntouchOS;
                if (properties.containsKey(VIVO_OS_VERSION)) {
                    String funtouchOsVersion = stripBrackets(properties.getProperty(VIVO_OS_VERSION));
                    if (!TextUtils.isEmpty(funtouchOsVersion)) {
                        // 简单匹配以数字开头的版本号
                        if (funtouchOsVersion.matches("[\\d.]+.*")) {
                            try {
                                rom.setVersion(funtouchOsVersion);
                                String[] codes = funtouchOsVersion.split("\\.");
                                int baseVersion = Integer.parseInt(codes[0]);
                                rom.setBaseVersion(baseVersion);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                return rom;
            }
            // EUI or LetvEUI
            if (properties.containsKey(LETV_RELEASE_VERSION) || properties.containsKey(LETV_PRODUCT_NAME)
                    || properties.containsKey(LETV_PRODUCT_MODEL)) {
                rom = ROM.EUI;
                if (properties.containsKey(LETV_RELEASE_VERSION)) {
                    String letvUIVersion = stripBrackets(properties.getProperty(LETV_RELEASE_VERSION));
                    // The greedy group takes the whole string, so 5.8.018S is stored unchanged
                    // with baseVersion 5. A value that starts with a letter is still stored as
                    // version, but parseInt fails and baseVersion stays -1.
                    Matcher letvUIVersionMatcher = GENERIC_VERSION_PATTERN.matcher(letvUIVersion);
                    if (!TextUtils.isEmpty(letvUIVersion) && letvUIVersionMatcher.find()) {
                        try {
                            String version = letvUIVersionMatcher.group(1);
                            rom.setVersion(version);
                            String[] codes = version.split("\\.");
                            int baseVersion = Integer.parseInt(codes[0]);
                            rom.setBaseVersion(baseVersion);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return rom;
            }
            // 金立 AmigoOS
            if (properties.containsKey(GIONEE_ROM_VERSION_NUMBER) || properties.containsKey(AMIGO_SYSTEMUI_SUPPORT)) {
                rom = ROM.AmigoOS;
                if (properties.containsKey(BUILD_DISPLAY_ID)) {
                    String amigoOsFlag = stripBrackets(properties.getProperty(BUILD_DISPLAY_ID));
                    // The pattern needs the lowercase AMIGO_MARK prefix, and the greedy group then
                    // takes the rest: the prefix followed by 3.5.1 gives version 3.5.1 and
                    // baseVersion 3.
                    Matcher matcher = AMIGO_VERSION_PATTERN.matcher(amigoOsFlag);
                    if (!TextUtils.isEmpty(amigoOsFlag) && matcher.find()) {
                        try {
                            String version = matcher.group(1);
                            rom.setVersion(version);
                            String[] codes = version.split("\\.");
                            int baseVersion = Integer.parseInt(codes[0]);
                            rom.setBaseVersion(baseVersion);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return rom;
            }
            // sony
            if (properties.containsKey(SONY_IREMOTE_PROTOCOL_TYPE) || properties.containsKey(SONY_FOTA_ENCRYPTED_DATA)) {
                rom = ROM.Sony;
                return rom;
            }
            // 酷派 YuLong
            if (properties.containsKey(YULONG_VERSION_RELEASE) || properties.containsKey(YULONG_VERSION_TAG)) {
                rom = ROM.YuLong;
                return rom;
            }
            // HTC
            if (properties.containsKey(HTC_BUILD_STAGE) || properties.containsKey(HTC_BLUETOOTH_SAP)) {
                rom = ROM.Sense;
                return rom;
            }
            // LG
            if (properties.containsKey(LG_SW_VERSION) || properties.containsKey(LG_SW_VERSION_SHORT) || properties.containsKey(LG_FACTORY_VERSION)) {
                rom = ROM.LG;
                return rom;
            }
            // 联想 Lenovo
            if (properties.containsKey(LENOVO_DEVICE) || properties.containsKey(LENOVO_PLATFORM) || properties.containsKey(LENOVO_ADB)) {
                rom = ROM.Lenovo;
                return rom;
            }

            // 通过 ro.build.display.id 字段区分
            if (properties.containsKey(BUILD_DISPLAY_ID)) {
                String colorOsFlag = stripBrackets(properties.getProperty(BUILD_DISPLAY_ID));
                if (!TextUtils.isEmpty(colorOsFlag)) {
                    if (colorOsFlag.contains(FLYME_MARK)) {
                        rom = ROM.Flyme;
                        return rom;
                    }
                    if (colorOsFlag.contains(AMIGO_MARK)) {
                        rom = ROM.AmigoOS;
                        return rom;
                    }
                }
            }

            // ColorOS 通过 ro.build.version.base_os 字段区分
            if (properties.containsKey(BUILD_VERSION_BASE_OS)) {
                String colorOsFlag = stripBrackets(properties.getProperty(BUILD_VERSION_BASE_OS));
                if (!TextUtils.isEmpty(colorOsFlag)) {
                    if (colorOsFlag.contains(OPPO_MARK)) {
                        rom = ROM.ColorOS;
                        return rom;
                    }
                    if (colorOsFlag.contains(SAMSUNG_MARK)) {
                        rom = ROM.SamSung;
                        return rom;
                    }
                }
                // This returns whenever base_os exists, so the clientidbase check runs
                // only when both keys are absent.
                return rom;
            }

            // 通过 ro.com.google.clientidbase 字段区分
            if (properties.containsKey(GOOGLE_CLIENT_ID_BASE)) {
                // Unlike the earlier fallbacks, this compares the whole stripped value with
                // equals, so it must equal one of the *_ID constants exactly. Any other value
                // falls through to ROM.Other.
                String colorOsFlag = stripBrackets(properties.getProperty(GOOGLE_CLIENT_ID_BASE));
                if (XIAOMI_ID.equals(colorOsFlag)) {
                    rom = ROM.MIUI;
                    return rom;
                }
                if (OPPO_ID.equals(colorOsFlag)) {
                    rom = ROM.ColorOS;
                    return rom;
                }
                if (VIVO_ID.equals(colorOsFlag)) {
                    rom = ROM.FuntouchOS;
                    return rom;
                }
                if (SAMSUNG_ID.equals(colorOsFlag)) {
                    rom = ROM.SamSung;
                    return rom;
                }
                if (SONY_ERICSSON_ID.equals(colorOsFlag)) {
                    rom = ROM.Sony;
                    return rom;
                }
                if (COOLPAD_ID.equals(colorOsFlag)) {
                    rom = ROM.YuLong;
                    return rom;
                }
                if (HTC_ID.equals(colorOsFlag)) {
                    rom = ROM.Sense;
                    return rom;
                }
                if (LENOVO_ID.equals(colorOsFlag)) {
                    rom = ROM.Lenovo;
                    return rom;
                }
                if (GIONEE_ID.equals(colorOsFlag)) {
                    rom = ROM.AmigoOS;
                    return rom;
                }

            }

            return rom;
        } catch (IOException e) {
            // Here exec or Properties.load has thrown an IOException. It is printed, and the
            // method returns the ROM.Other it started with.
            e.printStackTrace();
        }
        return rom;
    }

    /**
     * 去掉字符串中的中括号
     *
     * @param text 字符串
     * @return 原始内容
     */
    private static String stripBrackets(String text) {
        // Removes every bracket anywhere in the text, not only at the ends: [V7] becomes V7. In
        // this file it is only called on values of keys that containsKey has found.
        return text.replace("[", "").replace("]", "");
    }

    /**
     * ROM类型
     */
    public enum ROM {
        MIUI,
        Flyme,
        EMUI,
        ColorOS,
        FuntouchOS,
        SmartisanOS,
        EUI,
        Sense,
        AmigoOS,
        _360OS,
        NubiaUI,
        H2OS,
        YunOS,
        YuLong,
        SamSung,
        Sony,
        Lenovo,
        LG,
        Google,
        Other;

        /**
         * Version data is stored on the enum constant itself, so it is process-wide and seen by
         * every holder of that constant. In this file only detectRom calls the setters.
         * baseVersion stays -1 and version stays unset until a parse succeeds.
         */
        public int getBaseVersion() {
            return baseVersion;
        }

        public String getVersion() {
            return version;
        }

        // ROM版本
        private String version;
        // 主版本号，如 MIUI7 - baseVersion = 7，Flyme 4 - baseVersion = 4，EMUI 3.1 - baseVersion = 3
        private int baseVersion = -1;

        void setBaseVersion(int baseVersion) {
            this.baseVersion = baseVersion;
        }

        void setVersion(String version) {
            this.version = version;
        }
    }
}
