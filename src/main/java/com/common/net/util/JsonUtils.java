/*
 * Small JSON string helpers that work independently: copying a string map into a JSONObject,
 * turning backslash escapes back into characters, and pretty-printing JSON text. unescapeUnicode
 * and formatJson scan characters one by one without parsing, so they rely on well-formed input.
 * formatJson indents with tab characters through appendIndent.
 */
package com.common.net.util;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * 把键值对放到Json对象中
     */
    public static void putAll(Map<String, String> map, JSONObject json) throws JSONException {
        // Each entry is put in turn, so keys already in json are overwritten; org.json's put
        // removes a key whose value is null.
        for (String key : map.keySet()) {
            json.put(key, map.get(key));
        }
    }

    /**
     * 去除unicode码中的 \ 把 \\ 变成 \
     */

    public static String unescapeUnicode(String str) {
        // A null str throws NullPointerException here.
        int total = str.length();
        StringBuffer buffer = new StringBuffer(total);
        int i = 0;
        char tmp;

        while (i < total) {
            tmp = str.charAt(i++);
            if (tmp == '\\') {
                // The character after a backslash is read without a bounds check, so a lone
                // trailing backslash throws StringIndexOutOfBoundsException.
                tmp = str.charAt(i++);
                if (tmp == 'u') {
                    // Read the xxxx
                    int value = 0;

                    // Exactly four hex digits must follow the u; too few remaining characters
                    // throw an index exception, and a non-hex character throws the
                    // IllegalArgumentException below.
                    for (int j = 0; j < 4; j++) {
                        tmp = str.charAt(i++);
                        switch (tmp) {
                            case '0':
                            case '1':
                            case '2':
                            case '3':
                            case '4':
                            case '5':
                            case '6':
                            case '7':
                            case '8':
                            case '9':
                                // Each digit shifts the value one hex place: for u0041 the steps
                                // give 0, 0, 4, then 4*16+1 = 65, which is appended as 'A'.
                                value = (value << 4) + tmp - '0';
                                break;
                            case 'a':
                            case 'b':
                            case 'c':
                            case 'd':
                            case 'e':
                            case 'f':
                                value = (value << 4) + 10 + tmp - 'a';
                                break;
                            case 'A':
                            case 'B':
                            case 'C':
                            case 'D':
                            case 'E':
                            case 'F':
                                value = (value << 4) + 10 + tmp - 'A';
                                break;
                            default:
                                throw new IllegalArgumentException("Malformed   \\uxxxx   encoding.");
                        }
                    }
                    buffer.append((char) value);
                } else {
                    // Only t, r, n and f are translated; any other escaped character, such as a
                    // quote or a second backslash, is kept as is, which is how a doubled backslash
                    // becomes one.
                    if (tmp == 't') {
                        tmp = '\t';
                    } else if (tmp == 'r') {
                        tmp = '\r';
                    } else if (tmp == 'n') {
                        tmp = '\n';
                    } else if (tmp == 'f') {
                        tmp = '\f';
                    }
                    buffer.append(tmp);
                }
            } else {
                buffer.append(tmp);
            }
        }

        return buffer.toString();
    }

    private static void appendIndent(StringBuilder sb, int indent) {
        for (int i = 0; i < indent; i++) {
            sb.append('\t');
        }
    }

    public static String formatJson(String json) {
        // Null or empty input returns an empty string rather than throwing.
        if (json == null || "".equals(json)) {
            return "";
        }

        char last = '\0';
        char current = '\0';
        int indent = 0;
        StringBuilder sb = new StringBuilder();

        // Not string-aware: braces, brackets and commas inside string values also trigger line
        // breaks, except a comma directly after a backslash.
        for (int i = 0; i < json.length(); i++) {
            last = current;
            current = json.charAt(i);
            switch (current) {
                // Trace for {"a":1}: an opening brace, a newline and one tab, then "a":1, then a
                // newline and the closing brace at indent 0.
                case '{':
                case '[':
                    sb.append(current);
                    sb.append('\n');
                    indent++;
                    appendIndent(sb, indent);
                    break;
                case '}':
                case ']':
                    sb.append('\n');
                    // Unbalanced closers drive indent below zero; appendIndent then writes no
                    // tabs.
                    indent--;
                    appendIndent(sb, indent);
                    sb.append(current);
                    break;
                case ',':
                    sb.append(current);
                    if (last != '\\') {
                        sb.append('\n');
                        appendIndent(sb, indent);
                    }
                    break;
                default:
                    sb.append(current);
            }
        }

        return sb.toString();
    }

}
