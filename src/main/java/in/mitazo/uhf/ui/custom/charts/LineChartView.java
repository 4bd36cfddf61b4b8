/*
 * Plots integer samples left to right as a filled area under a stroked line, scaled against a
 * maximum the caller passes in. setSeries replaces the samples, push appends one and thins the
 * list once it passes 240, and clear empties it; each calls invalidate, and onDraw rebuilds both
 * paths from the list. The height is fixed at 140dp, with a caption strip along the bottom and the
 * maximum printed at the top right.
 */
package in.mitazo.uhf.ui.custom.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Series of samples drawn as an area + stroke line. Supports a bounded
 * sliding window ({@link #push}) and a static mode ({@link #setSeries}).
 */
public class LineChartView extends View {

    /** Sample count above which the series is halved. */
    private static final int MAX_POINTS = 240;

    private final List<Integer> values = new ArrayList<>();
    private int maxValue = 0;
    private String caption = "";
    private String emptyText = "Start scanning to see progress";

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Replace the whole series. */
    public void setSeries(List<Integer> points, int max) {
        values.clear();
        if (points != null) values.addAll(points);
        // max is kept at least 1 so onDraw never divides by zero; samples above it are clamped to
        // the top edge when drawn.
        maxValue = Math.max(1, max);
        invalidate();
    }

    /** Append one sample. Over {@link #MAX_POINTS} the series keeps every
     *  second sample so it still spans the whole history. */
    public void push(int value, int max) {
        values.add(value);
        if (values.size() > MAX_POINTS) {
            // Thinning happens once the list reaches 241 samples: indices 0, 2, … 240 are kept,
            // 121 in all, so the oldest and newest samples both survive.
            List<Integer> halved = new ArrayList<>(MAX_POINTS / 2);
            for (int i = 0; i < values.size(); i += 2) halved.add(values.get(i));
            values.clear();
            values.addAll(halved);
        }
        // The scale follows the max passed with each push, so earlier samples are redrawn against
        // the latest maximum.
        maxValue = Math.max(1, max);
        invalidate();
    }

    public void clear() {
        values.clear();
        invalidate();
    }

    public void setCaption(String caption) {
        this.caption = caption == null ? "" : caption;
        invalidate();
    }

    public void setEmptyText(String emptyText) {
        this.emptyText = emptyText;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) ChartTheme.dp(getContext(), 140);
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Context ctx = getContext();
        float top = ChartTheme.dp(ctx, 10);
        // 18dp below the baseline holds the caption.
        float baseline = getHeight() - ChartTheme.dp(ctx, 18);
        float left = ChartTheme.dp(ctx, 10);
        float right = getWidth() - ChartTheme.dp(ctx, 10);

        // four hairline horizontal gridlines, evenly spaced, for scale reading
        Paint grid = ChartTheme.strokePaint(ChartTheme.hairline(ctx), ChartTheme.dp(ctx, 1));
        for (int i = 0; i <= 3; i++) {
            float y = top + (baseline - top) * i / 3f;
            canvas.drawLine(left, y, right, y, grid);
        }

        // A single sample cannot form a segment and would make count - 1 zero, so fewer than two
        // samples show the empty text over the grid.
        if (values.size() < 2) {
            Paint empty = ChartTheme.labelPaint(ctx, 11, ChartTheme.muted(ctx), Paint.Align.CENTER);
            canvas.drawText(emptyText, getWidth() / 2f, (top + baseline) / 2f, empty);
            return;
        }

        int count = values.size();
        // Samples are spread evenly: on a 320px view at density 1 with 10px insets and 5 samples,
        // step is 300 / 4 = 75px.
        float step = (right - left) / (count - 1);
        Path line = new Path();
        Path area = new Path();
        for (int i = 0; i < count; i++) {
            float x = left + i * step;
            float fraction = Math.min(1f, values.get(i) / (float) maxValue);
            // Screen y grows downward, so a fraction of 1 lands on top and 0 on the baseline;
            // value 50 against max 200 sits a quarter of the way up.
            float y = baseline - (baseline - top) * fraction;
            if (i == 0) {
                line.moveTo(x, y);
                // The area starts on the baseline under the first point, follows the line, and is
                // closed back down to the baseline under the last point.
                area.moveTo(x, baseline);
                area.lineTo(x, y);
            } else {
                line.lineTo(x, y);
                area.lineTo(x, y);
            }
        }
        area.lineTo(left + (count - 1) * step, baseline);
        area.close();

        int color = ChartTheme.seriesColor(ctx, 0);
        // The fill keeps the series colour's RGB and replaces its alpha byte with 0x24, giving a
        // translucent tint beneath the full-colour stroke.
        canvas.drawPath(area, ChartTheme.fillPaint((color & 0x00FFFFFF) | 0x24000000));
        canvas.drawPath(line, ChartTheme.strokePaint(color, ChartTheme.dp(ctx, 2)));

        if (!caption.isEmpty()) {
            Paint label = ChartTheme.labelPaint(ctx, 9, ChartTheme.muted(ctx), Paint.Align.LEFT);
            canvas.drawText(caption, left, getHeight() - ChartTheme.dp(ctx, 4), label);
        }
        // scale maximum, right-aligned
        Paint peak = ChartTheme.labelPaint(ctx, 9, ChartTheme.muted(ctx), Paint.Align.RIGHT);
        // maxValue is the top of the scale, printed at the top gridline.
        canvas.drawText(String.valueOf(maxValue), right, top + ChartTheme.dp(ctx, 8), peak);
    }
}
