// Stand-in for achartengine's DefaultRenderer: not the real library; the slice renderers and the
// label text settings that GraphicalView draws with. The stand-in chart draws no legend and takes
// no clicks, so those two settings change nothing.
package org.achartengine.renderer;

import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer {
	private final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
	private float labelsTextSize = 10;
	private Typeface textTypeface = Typeface.DEFAULT;

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	public int getSeriesRendererCount() {
		return renderers.size();
	}

	public void setLabelsTextSize(float size) {
		labelsTextSize = size;
	}

	public float getLabelsTextSize() {
		return labelsTextSize;
	}

	public void setTextTypeface(Typeface typeface) {
		textTypeface = typeface;
	}

	public Typeface getTextTypeface() {
		return textTypeface;
	}

	public void setShowLegend(boolean showLegend) {
	}

	public void setClickEnabled(boolean enabled) {
	}
}
