package com.common.account.bean;

import java.util.Comparator;

/**
 * A dialling code of the area picker, filled from assets/area_phone_code.json.
 */
public class AreaPhoneBean {
    public String name;
    public String name_py;
    public String firstSpell;
    public String code;
    public String locale;

    /**
     * Orders by the pinyin (or English) name, the same key that firstSpell is taken from.
     */
    public static class ComparatorPY implements Comparator<AreaPhoneBean> {
        @Override
        public int compare(AreaPhoneBean a, AreaPhoneBean b) {
            String left = a.name_py == null ? "" : a.name_py;
            String right = b.name_py == null ? "" : b.name_py;
            return left.compareToIgnoreCase(right);
        }
    }
}
