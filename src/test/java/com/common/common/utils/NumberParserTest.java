package com.common.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The callers' parse forms fall back to their defaults instead of throwing. */
public class NumberParserTest {

    @Test
    public void numbersFallBackToTheDefault() {
        assertEquals(7, NumberParser.parseInt("7", 1));
        assertEquals(1, NumberParser.parseInt("abc", 1));
        assertEquals(1, NumberParser.parseInt("", 1));
        assertEquals(1, NumberParser.parseInt(null, 1));
        assertEquals(1, NumberParser.parseInt("null", 1));
        assertEquals(0, NumberParser.parseInt("2.5"));
        assertEquals(-1, NumberParser.parseIntOrDefault("w", -1));
        assertEquals(0L, NumberParser.parseLong(" 12", 0L));
        assertEquals(0.5f, NumberParser.parseFloat("0.5", 0f), 0f);
        assertEquals(3.0, NumberParser.toDoubleOrDefault("x", 3), 0);
        assertEquals(true, NumberParser.toBooleanOrDefault(null, true));
    }

    @Test
    public void numberKeepsWholeValuesWhole() {
        assertEquals(12L, NumberParser.toNumber("12"));
        assertEquals(1.25, NumberParser.toNumber("1.25"));
        assertEquals(0L, NumberParser.toNumber("n/a"));
    }

    @Test
    public void textFormsUseTheirDefaultOnlyForNull() {
        assertEquals("", NumberParser.parseString(null));
        assertNull(NumberParser.parseString(null, null));
        assertEquals("", NumberParser.getString("", "d"));
        assertEquals("0", NumberParser.toStringOrDefault(null, "0"));
        assertEquals("5", NumberParser.valueToString(5));
        assertNull(NumberParser.asString(null));
    }
}
