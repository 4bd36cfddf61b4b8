/*
 * Draws labelled horizontal bars in one of two modes: setCounts scales every bar against the
 * largest count, and setProgress scales each bar against its own total and adds a track behind it.
 * Both setters replace the shared bars list, set progressMode, call requestLayout so onMeasure can
 * size the height to the row count, then invalidate so onDraw repaints. onDraw lays rows out top
 * to bottom, each with an ellipsised label on the left, the bar in the middle band and a
 * right-aligned value; sizes, colours and paints come from ChartTheme.
 */
package in.mitazo.uhf.ui.custom.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Horizontal bar chart. Two modes:
 * <ul>
 *   <li>{@link #setCounts} — bars filled to (count / max count) in series
 *       colours, without a track.</li>
 *   <li>{@link #setProgress} — solid progress bars (value / total of the same
 *       row) over a hairline track.</li>
 * </ul>
 * Labels are ellipsised and values right-aligned, so long labels never
 * collide with their numbers.
 */
public class BarChartView extends View {

    /** One row of the chart. {@code total} is never below {@code value}. */
    public static class Bar {
        public final String label;
        public final int value;
        public final int total;

        public Bar(String label, int value, int total) {
            this.label = label;
            this.value = value;
            // Raising total to at least value keeps value/total at or below 1; for example
            // Bar("A", 7, 5) stores total 7, so it draws full and reads 7/7.
            this.total = Math.max(total, value);
        }
    }

    private final List<Bar> bars = new ArrayList<>();
    private boolean progressMode;
    private String emptyText = "No data";

    public BarChartView(Context context) {
        this(context, null);
    }

    public BarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Count mode — label → count, drawn relative to the largest count. */
    public void setCounts(LinkedHashMap<String, Integer> counts) {
        bars.clear();
        progressMode = false;
        // max starts at 1, so an empty map or all-zero counts never leave a zero total; with
        // counts {a=3, b=6} max is 6, so a fills half its width and b fills all of it.
        int max = 1;
        for (int c : counts.values()) max = Math.max(max, c);
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            bars.add(new Bar(e.getKey(), e.getValue(), max));
        }
        // requestLayout is needed because the row count drives the measured height; invalidate
        // alone would keep the old height.
        requestLayout();
        invalidate();
    }

    /** Progress mode — each bar fills value/total against its own track. */
    public void setProgress(List<Bar> rows) {
        bars.clear();
        bars.addAll(rows);
        progressMode = true;
        requestLayout();
        invalidate();
    }

    public void setEmptyText(String emptyText) {
        this.emptyText = emptyText;
        invalidate();
    }

    /**
     * onMeasure and onDraw both use this fixed 34dp row, so the measured height and the drawn rows
     * stay in step.
     */
    private float rowHeight() {
        return ChartTheme.dp(getContext(), 34);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is rows × 34dp plus 8dp, with one row reserved even when empty so the empty text
        // has room; 3 bars at density 2 give 3 × 68 + 16 = 220px.
        int height = (int) (Math.max(bars.size(), 1) * rowHeight()
                + ChartTheme.dp(getContext(), 8));
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Context ctx = getContext();
        float top = ChartTheme.dp(ctx, 4);
        // The label column takes 42% of the width but at most 132dp; at 300px wide and density 2
        // that is min(126, 264) = 126px, bars start 16px further right at 142px and end 80px from
        // the edge at 220px.
        float labelWidth = Math.min(getWidth() * 0.42f, ChartTheme.dp(ctx, 132));
        float barLeft = labelWidth + ChartTheme.dp(ctx, 8);
        float barRight = getWidth() - ChartTheme.dp(ctx, 40);
        float barHeight = ChartTheme.dp(ctx, 14);
        float radius = ChartTheme.dp(ctx, 4);

        Paint label = ChartTheme.labelPaint(ctx, 11, ChartTheme.onSurface(ctx), Paint.Align.LEFT);
        Paint value = ChartTheme.labelPaint(ctx, 11, ChartTheme.muted(ctx), Paint.Align.RIGHT);

        if (bars.isEmpty()) {
            Paint empty = ChartTheme.labelPaint(ctx, 12, ChartTheme.muted(ctx), Paint.Align.CENTER);
            canvas.drawText(emptyText, getWidth() / 2f, getHeight() / 2f, empty);
            return;
        }
        // When the label column and the 40dp value margin leave no bar width, rows are not drawn
        // at all.
        if (barRight <= barLeft) return;

        Paint track = ChartTheme.fillPaint(ChartTheme.hairline(ctx));
        for (int i = 0; i < bars.size(); i++) {
            Bar bar = bars.get(i);
            // The 14dp bar is centred on this midpoint, and text baselines sit 4dp below it.
            float centre = top + rowHeight() / 2f;
            float barTop = centre - barHeight / 2f;

            // label, ellipsised
            canvas.drawText(ChartTheme.ellipsise(bar.label, label, labelWidth),
                    0, centre + ChartTheme.dp(ctx, 4), label);

            float full = barRight - barLeft;
            if (progressMode) {
                canvas.drawRoundRect(new RectF(barLeft, barTop, barRight, barTop + barHeight),
                        radius, radius, track);
            }
            // The fraction is clamped to 0..1, and a non-positive total gives 0 instead of a
            // division by zero.
            float fraction = bar.total <= 0 ? 0f
                    : Math.min(1f, bar.value / (float) bar.total);
            // Any non-zero fraction is drawn at least 3dp wide so small values stay visible; with
            // 78px of bar width, 2/100 would give 1.56px and is raised to 3dp.
            float fillWidth = Math.max(fraction > 0 ? ChartTheme.dp(ctx, 3) : 0, full * fraction);
            if (fillWidth > 0) {
                // Count mode colours by row index, so rows past the palette length reuse colours
                // from the start.
                int color = progressMode ? ChartTheme.success(ctx)
                        : ChartTheme.seriesColor(ctx, i);
                canvas.drawRoundRect(
                        new RectF(barLeft, barTop, barLeft + fillWidth, barTop + barHeight),
                        radius, radius, ChartTheme.fillPaint(color));
            }

            // right-aligned value, clear of the bar end
            String valueText = progressMode ? bar.value + "/" + bar.total
                    : String.valueOf(bar.value);
            // With RIGHT alignment at the view's right edge the text ends there and extends left
            // into the 40dp margin kept free of bars.
            canvas.drawText(valueText, getWidth(), centre + ChartTheme.dp(ctx, 4), value);

            top += rowHeight();
        }
    }
}
