/*
 * Static helpers shared by the chart views: colour lookups resolve resource ids against the
 * context's theme, dp and sp convert sizes with the display metrics, and each paint factory
 * returns a new anti-aliased Paint per call. ellipsise shortens a label by binary searching over
 * prefix lengths, measuring each candidate with the caller's paint.
 */
package in.mitazo.uhf.ui.custom.charts;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;

import in.mitazo.uhf.R;

/**
 * Shared look for the chart views: colours from the app's colour resources,
 * resolved against the current theme, plus paint and text helpers.
 */
public final class ChartTheme {

    private ChartTheme() {}

    /** Categorical series: the app palette first, then fixed extra colours. */
    public static int[] series(Context ctx) {
        // A new array is built on each call, so the first four entries follow the app's colour
        // resources under the current theme, while the remaining six are fixed values.
        return new int[] {
                color(ctx, R.color.id_primary),
                color(ctx, R.color.id_secondary),
                color(ctx, R.color.id_success),
                color(ctx, R.color.id_warn),
                0xFF7C5CFF,
                0xFFE0568A,
                0xFF00A0A8,
                0xFFB08A00,
                0xFF5A6BFF,
                0xFF8E9BA8,
        };
    }

    public static int seriesColor(Context ctx, int index) {
        int[] s = series(ctx);
        // Math.abs plus modulo wraps an index onto the ten colours: index 12 maps to 2 and index
        // -3 to 3.
        return s[Math.abs(index) % s.length];
    }

    public static int onSurface(Context ctx) {
        return color(ctx, R.color.id_on_surface);
    }

    public static int muted(Context ctx) {
        return color(ctx, R.color.id_on_surface_variant);
    }

    public static int hairline(Context ctx) {
        return color(ctx, R.color.id_hairline);
    }

    public static int success(Context ctx) {
        return color(ctx, R.color.id_success);
    }

    public static int danger(Context ctx) {
        return color(ctx, R.color.id_error);
    }

    public static int color(Context ctx, int res) {
        // The Theme argument lets colour resources that refer to theme attributes resolve for the
        // current theme.
        return ctx.getResources().getColor(res, ctx.getTheme());
    }

    public static float dp(Context ctx, float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v,
                ctx.getResources().getDisplayMetrics());
    }

    public static float sp(Context ctx, float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v,
                ctx.getResources().getDisplayMetrics());
    }

    /** Shared monospace label paint. */
    public static Paint labelPaint(Context ctx, float textSp, int color, Paint.Align align) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        p.setTextSize(sp(ctx, textSp));
        p.setTypeface(Typeface.MONOSPACE);
        p.setTextAlign(align);
        return p;
    }

    public static Paint fillPaint(int color) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        p.setStyle(Paint.Style.FILL);
        return p;
    }

    public static Paint strokePaint(int color, float widthPx) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(widthPx);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeJoin(Paint.Join.ROUND);
        return p;
    }

    /**
     * Truncate {@code text} with an ellipsis so it fits {@code maxWidth} px.
     */
    public static String ellipsise(String text, Paint paint, float maxWidth) {
        if (text == null) return "";
        // Text that already fits is returned unchanged without searching.
        if (paint.measureText(text) <= maxWidth) return text;
        String ellipsis = "…";
        int lo = 0, hi = text.length();
        // binary search the longest prefix that fits with the ellipsis
        while (lo < hi) {
            // Assuming width grows with length, the loop ends with lo one past the longest prefix
            // that still fits together with the ellipsis.
            int mid = (lo + hi) / 2;
            if (paint.measureText(text.substring(0, mid) + ellipsis) <= maxWidth) lo = mid + 1;
            else hi = mid;
        }
        // If prefixes up to 4 characters fit with the ellipsis and 5 do not, lo ends at 5 and four
        // characters are kept; at least one character is always kept, even when none fits.
        return text.substring(0, Math.max(1, lo - 1)) + ellipsis;
    }
}
