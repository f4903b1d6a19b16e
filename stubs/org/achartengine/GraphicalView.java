// Stand-in for achartengine's GraphicalView: not the real library; draws the series as a pie,
// each value a slice with an angle in proportion to it, in its series renderer's colour, labelled
// with its category in the renderer's label size and typeface.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

public class GraphicalView extends View {
	private final CategorySeries series;
	private final DefaultRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	GraphicalView(Context context, CategorySeries series, DefaultRenderer renderer) {
		super(context);
		this.series = series;
		this.renderer = renderer;
	}

	public void repaint() {
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		double total = 0;
		for (int i = 0; i < series.getItemCount(); i++)
			total += series.getValue(i);
		if (total <= 0 || renderer.getSeriesRendererCount() == 0)
			return;
		float r = Math.min(getWidth(), getHeight()) / 2f * 0.9f, cx = getWidth() / 2f, cy = getHeight() / 2f;
		RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
		paint.setTextSize(renderer.getLabelsTextSize());
		paint.setTypeface(renderer.getTextTypeface());
		paint.setTextAlign(Paint.Align.CENTER);
		float start = 0;
		for (int i = 0; i < series.getItemCount(); i++) {
			float sweep = (float) (360 * series.getValue(i) / total);
			paint.setColor(renderer.getSeriesRendererAt(i % renderer.getSeriesRendererCount()).getColor());
			canvas.drawArc(oval, start, sweep, true, paint);
			double mid = Math.toRadians(start + sweep / 2);
			paint.setColor(Color.BLACK);
			canvas.drawText(series.getCategory(i), cx + (float) Math.cos(mid) * r * 0.6f, cy + (float) Math.sin(mid) * r * 0.6f, paint);
			start += sweep;
		}
	}
}
