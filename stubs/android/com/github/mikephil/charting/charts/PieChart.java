// Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.PieChart (a chart renderer, not served): keeps
// the data and draws it simply: the slices (as percents of the total when asked) with their values, a hole with
// the centre text, and the legend under it. No rotation, highlight or animation.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

public class PieChart extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private PieData data;
    private CharSequence centerText = "";
    private boolean usePercentValues;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRotationEnabled(boolean enabled) {
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setCenterText(CharSequence text) {
        centerText = text;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(PieData data) {
        this.data = data;
    }

    public PieData getData() {
        return data;
    }

    public void highlightValues(Object[] highlights) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float textSize = 12 * density, legendHeight = textSize + legend.getYOffset() * density * 2;
        float cx = getWidth() / 2f, cy = (getHeight() - legendHeight) / 2f;
        float radius = Math.min(cx, cy) * 0.9f;
        paint.setTextAlign(Paint.Align.CENTER);
        // With no data this still draws the hole and the centre text, where MPAndroidChart draws
        // only its no-data message.
        if (data != null) {
            PieDataSet set = data.getDataSet();
            List<PieEntry> entries = set.getEntries();
            float total = 0;
            for (PieEntry e : entries) {
                total += e.getValue();
            }
            RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
            float angle = 270;
            float x = getPaddingLeft();
            for (int i = 0; i < entries.size(); i++) {
                PieEntry e = entries.get(i);
                float sweep = total > 0 ? e.getValue() / total * 360 : 0;
                paint.setColor(set.getColor(i));
                // Slice space is taken as degrees cut from each sweep, where MPAndroidChart reads
                // it as dp of gap between slices.
                canvas.drawArc(oval, angle + set.getSliceSpace() / 2, Math.max(0, sweep - set.getSliceSpace()), true, paint);
                double middle = Math.toRadians(angle + sweep / 2);
                float value = usePercentValues && total > 0 ? e.getValue() / total * 100 : e.getValue();
                paint.setColor(data.getValueTextColor());
                paint.setTextSize(data.getValueTextSize() * density);
                // Only the value is written on a slice; MPAndroidChart by default also writes the
                // entry's label there.
                canvas.drawText(data.getValueFormatter().getFormattedValue(value),
                        cx + (float) Math.cos(middle) * radius * 0.75f, cy + (float) Math.sin(middle) * radius * 0.75f, paint);
                angle += sweep;
                // the legend: a colour square and the label
                float top = getHeight() - legendHeight + legend.getYOffset() * density;
                paint.setColor(set.getColor(i));
                canvas.drawRect(x, top, x + textSize, top + textSize, paint);
                paint.setColor(Color.BLACK);
                paint.setTextSize(textSize);
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(e.getLabel(), x + textSize * 1.3f, top + textSize * 0.9f, paint);
                x += textSize * 1.3f + paint.measureText(e.getLabel()) + legend.getXEntrySpace() * density;
                paint.setTextAlign(Paint.Align.CENTER);
            }
        }
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, radius * 0.5f, paint);
        paint.setColor(Color.BLACK);
        paint.setTextSize(textSize);
        canvas.drawText(centerText.toString(), cx, cy + textSize / 3, paint);
    }
}
