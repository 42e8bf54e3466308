/*
 * Makes HTML text a complete document. A fragment with neither a doctype nor an html tag is placed
 * in a template body with a non-scalable viewport, and any result still lacking the doctype gets
 * it prepended.
 */
package com.renralin.api.utils;

import java.util.Locale;

public class HtmlWrapper {

    private static String doctypeTag
            = "<!DOCTYPE html>";

    private static String htmlTemplate = doctypeTag
            + "<html>"
            + "<head><title></title>"
            + "<meta name=\"viewport\" content=\"user-scalable=0, "
            + "minimum-scale=1.0, maximum-scale=1.0\"/></head>"
            + "<body>%s</body></html>";

    /**
     * The "<html" check ignores case, but the doctype check matches the exact "<!DOCTYPE html>"
     * text.
     */
    private static boolean needsWrap(String html) {
        return html.contains(doctypeTag)==false && html
                .toLowerCase(Locale.ROOT).contains("<html")==false;
    }

    public static String wrapHtml(String html) {
        if (needsWrap(html)) html =
                String.format(htmlTemplate,html);
        // Covers input that already has an html tag but no doctype, such as "<html>...</html>",
        // which becomes "<!DOCTYPE html><html>...</html>".
        if (html.contains(doctypeTag) == false) html =
                doctypeTag + html;
        return html;
    }

}
