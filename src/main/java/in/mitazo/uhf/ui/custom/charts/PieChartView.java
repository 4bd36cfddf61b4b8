/*
 * Draws a donut from a list of slices, each a label, value and colour, with a centre readout and a
 * legend to its right. setCounts makes up to six coloured slices in the map's iteration order and
 * sums later entries into an "Other" slice; setSplit makes two slices. Both set total, which
 * onDraw divides by for every sweep and percentage, and the empty text replaces the chart when
 * there are no slices or total is not positive. setCentre only changes the readout strings.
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
 * Donut chart with an ellipsised legend beside it and a centre readout.
 *
 * Count mode ({@link #setCounts}) maps the top slices to the categorical
 * palette and folds the tail into "Other"; split mode ({@link #setSplit}) draws
 * two slices in the success and hairline colours.
 */
public class PieChartView extends View {

    private static final int MAX_SLICES = 6;

    private static class Slice {
        final String label;
        final int value;
        final int colour;

        Slice(String label, int value, int colour) {
            this.label = label;
            this.value = value;
            this.colour = colour;
        }
    }

    private final List<Slice> slices = new ArrayList<>();
    private int total = 0;
    private String centreValue = "";
    private String centreLabel = "";
    private String emptyText = "No data";

    public PieChartView(Context context) {
        this(context, null);
    }

    public PieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Count mode — entries above {@link #MAX_SLICES} are folded into "Other". */
    public void setCounts(LinkedHashMap<String, Integer> counts) {
        slices.clear();
        total = 0;
        // The first six entries in map order get palette colours 0–5, whatever their size; later
        // entries are summed into Other.
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(counts.entrySet());
        int limit = Math.min(entries.size(), MAX_SLICES);
        int otherSum = 0;
        for (int i = 0; i < entries.size(); i++) {
            int value = entries.get(i).getValue();
            // total includes every entry, folded or not, so sweeps and percentages are shares of
            // the whole map.
            total += value;
            if (i < limit) {
                slices.add(new Slice(entries.get(i).getKey(), value,
                        ChartTheme.seriesColor(getContext(), i)));
            } else {
                otherSum += value;
            }
        }
        // Other appears only when the folded entries sum above zero; with eight entries it holds
        // entries seven and eight.
        if (otherSum > 0) {
            // Index MAX_SLICES picks the seventh palette colour, one the first six slices never
            // use.
            slices.add(new Slice("Other", otherSum,
                    ChartTheme.seriesColor(getContext(), MAX_SLICES)));
        }
        invalidate();
    }

    /** Split mode — two slices, success and hairline colours. */
    public void setSplit(String aLabel, int aValue, String bLabel, int bValue) {
        slices.clear();
        slices.add(new Slice(aLabel, aValue, ChartTheme.success(getContext())));
        slices.add(new Slice(bLabel, bValue, ChartTheme.hairline(getContext())));
        // With both values zero, total is 0 and onDraw shows the empty text.
        total = aValue + bValue;
        invalidate();
    }

    public void setCentre(String value, String label) {
        this.centreValue = value == null ? "" : value;
        this.centreLabel = label == null ? "" : label;
        invalidate();
    }

    public void setEmptyText(String emptyText) {
        this.emptyText = emptyText;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) ChartTheme.dp(getContext(), 180);
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Context ctx = getContext();
        if (slices.isEmpty() || total <= 0) {
            Paint empty = ChartTheme.labelPaint(ctx, 12, ChartTheme.muted(ctx), Paint.Align.CENTER);
            canvas.drawText(emptyText, getWidth() / 2f, getHeight() / 2f, empty);
            return;
        }

        float gap = ChartTheme.dp(ctx, 6);
        // The donut takes the smaller of the height and half the width, minus 12dp, leaving the
        // rest for the legend; at 400×360px and density 2 the diameter is min(360, 200) − 24 =
        // 176px, so centreX is 12 + 88 = 100px.
        float diameter = Math.min(getHeight(), getWidth() * 0.5f) - ChartTheme.dp(ctx, 12);
        float radius = diameter / 2f;
        float centreX = gap + radius;
        float centreY = getHeight() / 2f;
        float ring = radius * 0.38f; // donut: ~62% hole
        RectF arc = new RectF(centreX - radius, centreY - radius,
                centreX + radius, centreY + radius);

        Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeWidth(ring);

        // Drawing starts at −90°, twelve o'clock, and Canvas angles advance clockwise.
        float angle = -90f;
        for (Slice slice : slices) {
            // Each sweep is the slice's share of 360°: 30 out of a total of 120 sweeps 90°.
            float sweep = 360f * slice.value / total;
            stroke.setColor(slice.colour);
            // A stroke is centred on its path, so the oval is inset by half the ring width to keep
            // the ring's outer edge on arc.
            float inset = ring / 2f;
            // The drawn sweep is 1° shorter than its share but never under 0.4°, so a zero slice
            // still shows a sliver; angle still advances by the full share.
            canvas.drawArc(new RectF(arc.left + inset, arc.top + inset,
                            arc.right - inset, arc.bottom - inset),
                    angle, Math.max(sweep - 1f, 0.4f), false, stroke); // 1° gap between slices
            angle += sweep;
        }

        // centre readout
        if (!centreValue.isEmpty()) {
            Paint big = ChartTheme.labelPaint(ctx, 20, ChartTheme.onSurface(ctx), Paint.Align.CENTER);
            big.setFakeBoldText(true);
            canvas.drawText(centreValue, centreX, centreY + ChartTheme.dp(ctx, 2), big);
            if (!centreLabel.isEmpty()) {
                Paint small = ChartTheme.labelPaint(ctx, 9, ChartTheme.muted(ctx), Paint.Align.CENTER);
                canvas.drawText(centreLabel, centreX, centreY + ChartTheme.dp(ctx, 16), small);
            }
        }

        // legend, right of the donut so it never collides with it
        float legendLeft = centreX + radius + ChartTheme.dp(ctx, 14);
        // The legend starts 14dp right of the donut's outer edge and keeps a 4dp right margin.
        float legendWidth = getWidth() - legendLeft - ChartTheme.dp(ctx, 4);
        if (legendWidth <= ChartTheme.dp(ctx, 40)) return; // no room — donut only

        Paint text = ChartTheme.labelPaint(ctx, 10, ChartTheme.onSurface(ctx), Paint.Align.LEFT);
        float rowHeight = ChartTheme.dp(ctx, 17);
        // startY is the first row's text baseline, chosen so the rows are centred on the donut;
        // four rows of 17px put it at centreY − 34 + 12.75.
        float startY = centreY - (slices.size() * rowHeight) / 2f + rowHeight * 0.75f;
        float swatch = ChartTheme.dp(ctx, 7);
        for (Slice slice : slices) {
            Paint block = ChartTheme.fillPaint(slice.colour);
            canvas.drawRoundRect(new RectF(legendLeft, startY - swatch, legendLeft + swatch, startY),
                    swatch / 2f, swatch / 2f, block);
            // Each percentage is rounded on its own, so they need not total 100: three equal
            // slices each read 33%.
            int percent = Math.round(slice.value * 100f / total);
            // Label and percentage are ellipsised as one string, so a long label loses its
            // percentage first.
            String legend = ChartTheme.ellipsise(slice.label + "  " + percent + "%", text,
                    legendWidth - swatch - ChartTheme.dp(ctx, 6));
            canvas.drawText(legend, legendLeft + swatch + ChartTheme.dp(ctx, 6), startY, text);
            startY += rowHeight;
        }
    }
}
