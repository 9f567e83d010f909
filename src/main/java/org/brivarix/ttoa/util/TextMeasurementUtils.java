package org.brivarix.ttoa.util;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Works out how a text wraps in a TextView without setting it, e.g. to size a label to the number
 * of lines another view's text takes.
 */
public class TextMeasurementUtils {

    /**
     * The lines text wraps to under params, one entry per line. Measure after layout, when the
     * view has its real width.
     */
    public static List<CharSequence> getTextLines(CharSequence text, TextMeasurementParams params) {
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), params.textPaint, params.width)
                .setAlignment(params.alignment)
                .setLineSpacing(params.lineSpacingExtra, params.lineSpacingMultiplier)
                .setIncludePad(params.includeFontPadding)
                .setBreakStrategy(params.breakStrategy)
                .build();
        List<CharSequence> lines = new ArrayList<>();
        for (int i = 0; i < layout.getLineCount(); i++) {
            lines.add(text.subSequence(layout.getLineStart(i), layout.getLineEnd(i)));
        }
        return lines;
    }

    /**
     * What a text layout depends on: paint, available width, alignment, line spacing, font
     * padding and break strategy.
     */
    public static class TextMeasurementParams {

        private final TextPaint textPaint;
        private final int width;
        private final Layout.Alignment alignment;
        private final float lineSpacingExtra;
        private final float lineSpacingMultiplier;
        private final boolean includeFontPadding;
        private final int breakStrategy;

        private TextMeasurementParams(Builder builder) {
            textPaint = builder.textPaint;
            width = builder.width;
            alignment = builder.alignment;
            lineSpacingExtra = builder.lineSpacingExtra;
            lineSpacingMultiplier = builder.lineSpacingMultiplier;
            includeFontPadding = builder.includeFontPadding;
            breakStrategy = builder.breakStrategy;
        }

        public static class Builder {

            private TextPaint textPaint;
            private int width;
            private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
            private float lineSpacingExtra;
            private float lineSpacingMultiplier = 1f;
            private boolean includeFontPadding = true;
            private int breakStrategy;

            /**
             * Copies the settings of textView. The width is the view's width less its horizontal
             * padding, 0 before the view is laid out.
             */
            public static Builder from(TextView textView) {
                Builder builder = new Builder();
                builder.textPaint = textView.getPaint();
                builder.width = Math.max(0, textView.getWidth() - textView.getCompoundPaddingLeft() - textView.getCompoundPaddingRight());
                builder.alignment = textView.getLayout() != null ? textView.getLayout().getAlignment() : Layout.Alignment.ALIGN_NORMAL;
                builder.lineSpacingExtra = textView.getLineSpacingExtra();
                builder.lineSpacingMultiplier = textView.getLineSpacingMultiplier();
                builder.includeFontPadding = textView.getIncludeFontPadding();
                builder.breakStrategy = textView.getBreakStrategy();
                return builder;
            }

            public TextMeasurementParams build() {
                return new TextMeasurementParams(this);
            }
        }
    }
}
