/*
 * A name/value pair whose setters store an empty string in place of null. equals and hashCode both
 * compare the name and the value.
 */
package com.common.net;

import android.text.TextUtils;

public final class NameValuePair {
    private String name;
    private String value;

    public NameValuePair(final String name, final String value) {
        this.setName(name);
        this.setValue(value);
    }

    /**
     * Creates an instance with the given name and no value.
     *
     * @param name a {@link String} name.
     */
    public NameValuePair(final String name) {
        // The value stays null here, so getValue returns null only for pairs built with this
        // constructor.
        this.setName(name);
    }

    public String getValue() {
        return value;
    }

    protected void setName(final String name1) {
        if (name1 == null) {
            this.name = "";
        } else {
            this.name = name1;
        }
    }

    @Override
    public boolean equals(Object object) {
        if (object != null && object instanceof NameValuePair) {
            NameValuePair compared = (NameValuePair) object;
            if (compared == null) {
                return false;
            }
            // TextUtils.equals accepts null. A pair from the one-argument constructor has a null
            // value, so it does not equal a pair built with value "" or null, because those store
            // "".
            if (TextUtils.equals(compared.getName(), this.getName()) && TextUtils.equals(compared.getValue(), this.getValue())) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, with a guard for the null value from
        // the one-argument constructor. When both fields are "" the result is 31*0+0 = 0.
        int result = name == null ? 0 : name.hashCode();
        return 31 * result + (value == null ? 0 : value.hashCode());
    }

    public String getName() {
        return name;
    }

    protected void setValue(String value1) {
        if (value1 == null) {
            this.value = "";
        } else {
            this.value = value1;
        }
    }
}
