package in.mitazo.uhf.ui.testing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Radar view. Each asset is a blip at a golden-angle spread and a radial distance,
 * so the scan looks organic rather than a procession of concentric rings. Closer
 * RSSI ⇒ closer to the centre.
 */
public class RadarView extends View {

    /** A single detected asset: closeness 0 (far) .. 1 (very close), plus a colour. */
    public static class Blip {
        /**
         * Values outside 0..1 are clamped when drawn.
         */
        public final float closeness;
        public final int color;
        public Blip(float closeness, int color) { this.closeness = closeness; this.color = color; }
    }

    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint core = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Blip> blips = new ArrayList<>();

    public RadarView(Context c) { super(c); init(); }
    public RadarView(Context c, AttributeSet a) { super(c, a); init(); }

    private void init() {
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(1.5f);
        ring.setColor(0x404D61FF);      // faint indigo rings behind the blips
        dot.setStyle(Paint.Style.FILL);
        core.setStyle(Paint.Style.FILL);
        core.setColor(0x224D61FF);
    }

    /** Replace the blips and redraw. */
    public void setBlips(List<Blip> list) {
        blips.clear();
        if (list != null) blips.addAll(list);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas cv) {
        super.onDraw(cv);
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // Leaves an 8 dp margin so the 9 dp halo of an edge blip is only slightly clipped.
        float max = Math.min(cx, cy) - dp(8);

        // subtle field + three faint range rings + crosshair
        core.setColor(0x184D61FF);
        cv.drawCircle(cx, cy, max, core);
        for (int i = 1; i <= 3; i++) cv.drawCircle(cx, cy, max * i / 3f, ring);
        cv.drawLine(cx - max, cy, cx + max, cy, ring);
        cv.drawLine(cx, cy - max, cx, cy + max, ring);

        // golden-angle spread so blips never line up in straight spokes
        float golden = (float) Math.toRadians(137.5);
        for (int i = 0; i < blips.size(); i++) {
            Blip b = blips.get(i);
            // Closeness 0.75 on a 100 px radius gives r = 25 px from the centre.
            float r = max * (1f - Math.max(0f, Math.min(1f, b.closeness)));   // closer ⇒ smaller radius
            // The angle depends only on list position, so reordering the blips moves them around
            // the circle.
            double a = i * golden;
            float x = cx + (float) Math.cos(a) * r;
            float y = cy + (float) Math.sin(a) * r;
            // Keeps the RGB of the blip colour and forces alpha to 0x33 for a translucent halo.
            dot.setColor((b.color & 0x00FFFFFF) | 0x33000000);
            cv.drawCircle(x, y, dp(9), dot);                  // soft halo
            // Forces full opacity so a colour given without alpha is still visible.
            dot.setColor(b.color | 0xFF000000);
            cv.drawCircle(x, y, dp(5), dot);                  // solid core
        }

        // reader at the centre
        dot.setColor(Color.parseColor("#4D61FF"));
        cv.drawCircle(cx, cy, dp(3.5f), dot);
    }

    private float dp(float v) { return v * getResources().getDisplayMetrics().density; }
}
