/*
 * Turns an HTML string into styled text for display.
 */
package org.brivarix.ttoa.tools;

import android.os.Build;
import android.text.Html;

public class HtmlUtils {
    public static CharSequence asHtml(String content) {
        // From Android N the separator flags end paragraphs, divs, headings, lists, list items and
        // blockquotes with a single newline instead of a blank line. Older versions use the legacy
        // one-argument parse.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(content, Html.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE |
                    Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV |
                    Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING |
                    Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST |
                    Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM |
                    Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH);
        } else {
            return Html.fromHtml(content);
        }
    }
}
