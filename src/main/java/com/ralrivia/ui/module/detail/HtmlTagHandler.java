package com.ralrivia.ui.module.detail;

import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.BulletSpan;
import android.text.style.StrikethroughSpan;

import org.xml.sax.XMLReader;

/**
 * Html.TagHandler for the tags that Html.fromHtml leaves out: list items (ul/ol/li) become bullet
 * lines and del/s/strike become struck-through text.
 */
public class HtmlTagHandler implements Html.TagHandler {

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (tag.equalsIgnoreCase("ul") || tag.equalsIgnoreCase("ol")) {
            newLine(output);
        } else if (tag.equalsIgnoreCase("li")) {
            newLine(output);
            if (opening) {
                start(output, new BulletSpan());
            } else {
                end(output, BulletSpan.class, new BulletSpan());
            }
        } else if (tag.equalsIgnoreCase("del") || tag.equalsIgnoreCase("s") || tag.equalsIgnoreCase("strike")) {
            if (opening) {
                start(output, new StrikethroughSpan());
            } else {
                end(output, StrikethroughSpan.class, new StrikethroughSpan());
            }
        }
    }

    private static void newLine(Editable output) {
        if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
            output.append('\n');
        }
    }

    /**
     * Marks where a tag opens with a zero-length span of the kind the closing tag will look for.
     */
    private static void start(Editable output, Object mark) {
        output.setSpan(mark, output.length(), output.length(), Spannable.SPAN_MARK_MARK);
    }

    /**
     * Replaces the latest open mark of the given kind by the real span over the text since it.
     */
    private static void end(Editable output, Class<?> kind, Object span) {
        Object[] marks = output.getSpans(0, output.length(), kind);
        for (int i = marks.length - 1; i >= 0; i--) {
            if (output.getSpanFlags(marks[i]) == Spannable.SPAN_MARK_MARK) {
                int start = output.getSpanStart(marks[i]);
                output.removeSpan(marks[i]);
                if (start != output.length()) {
                    output.setSpan(span, start, output.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                return;
            }
        }
    }
}
