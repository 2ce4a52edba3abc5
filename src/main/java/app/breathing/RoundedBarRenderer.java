package app.breathing;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import origo.swh.RoundedBarChart;

/**
 * Draws highlights, shadows and bars as rounded rectangles, using r as both corner radii.
 */
public final class RoundedBarRenderer extends Y0.b_2 {
	public final RoundedBarChart chart;
	public final RectF rect = new RectF();
	public final int r;

	/**
	 * chart is used for resources, axis and legend. roundedBarChart goes only to the superclass.
	 */
	public RoundedBarRenderer(RoundedBarChart chart, RoundedBarChart roundedBarChart, O0.a_2 animator, Z0.h_2 viewPortHandler, int cornerRadius) {
		super(roundedBarChart, animator, viewPortHandler);
		this.chart = chart;
		this.r = cornerRadius;
	}

	@Override // Y0.b_2
	public final void c(Canvas canvas, U0.c_2[] highlights) {
		RoundedBarChart barChart = f;
		S0.a_2 barData = barChart.getBarData();
		for (U0.c_2 highlight : highlights) {
			S0.b_2 dataSet = (S0.b_2) barData.b(highlight.e);
			if (dataSet != null && dataSet.e) {
				S0.c_2 entry = (S0.c_2) dataSet.c(highlight.a, highlight.b);
				if (f(entry, dataSet)) {
					G0.k_2 transformer = barChart.g(dataSet.d);
					d.setColor(dataSet.t);
					d.setAlpha(dataSet.x);
					float value = entry.h;
					float val = entry.j;
					float barWidth = barData.j / 2.0f;
					g(val, value, barWidth, transformer);
					RectF rectF = g;
					rectF.centerX();
					canvas.drawRoundRect(rectF, this.r, this.r, d);
				}
			}
		}
	}

	@Override // Y0.b_2
	public final void e(Canvas canvas, S0.b_2 dataSet, int index) {
		int dataSetIndex = dataSet.d;
		RoundedBarChart chart = f;
		G0.k_2 transformer = chart.g(dataSetIndex);
		RoundedBarChart roundedBarChart = this.chart;
		// Each draw overwrites the data set, axis and legend colours with the same resource
		// colour, so colours set elsewhere do not last.
		dataSet.f(roundedBarChart.getResources().getColor(2131034913));
		roundedBarChart.getXAxis().e = roundedBarChart.getResources().getColor(2131034913);
		roundedBarChart.getLegend().e = roundedBarChart.getResources().getColor(2131034913);
		Paint paint = this.j;
		paint.setColor(dataSet.w);
		paint.setStrokeWidth(Z0.g_2.c(0.0f));
		this.b.getClass();
		Z0.h_2 viewPortHandler = (Z0.h_2) a;
		int bufferIndex = 0;
		if (chart.t0) {
			Paint shadowPaint = i;
			shadowPaint.setColor(dataSet.v);
			float halfBarWidth = chart.getBarData().j / 2.0f;
			// ceil(size * 1.0) equals size, so every entry is considered.
			int min = Math.min((int) Math.ceil(dataSet.o.size() * 1.0f), dataSet.o.size());
			int entryIndex = 0;
			while (entryIndex < min) {
				float x = ((S0.c_2) dataSet.o.get(entryIndex)).j;
				RectF rectF = rect;
				rectF.left = x - halfBarWidth;
				rectF.right = x + halfBarWidth;
				((Matrix) transformer.h).mapRect(rectF);
				((Z0.h_2) transformer.j).a.mapRect(rectF);
				((Matrix) transformer.i_2).mapRect(rectF);
				if (viewPortHandler.a(rectF.right)) {
					// Once an entry passes a but fails b, no later entry is drawn.
					if (!viewPortHandler.b(rectF.left)) {
						break;
					}
					RectF contentRect = viewPortHandler.b;
					// Shadows span the full content height, whatever the entry's value.
					rectF.top = contentRect.top;
					rectF.bottom = contentRect.bottom;
					canvas.drawRoundRect(rectF, this.r, this.r, shadowPaint);
				}
				entryIndex++;
			}
		}
		P0.a_2 buffer = h[index];
		buffer.getClass();
		chart.h(dataSet.d);
		buffer.c = chart.getBarData().j;
		buffer.a(dataSet);
		float[] positions = buffer.b;
		transformer.j(positions);
		// With a single colour, the paint is set once outside the loop.
		boolean isSingleColor = dataSet.a.size() == 1;
		Paint paint2 = this.c;
		if (isSingleColor) {
			paint2.setColor(((Integer) dataSet.a.get(0)).intValue());
		}
		// Positions hold four floats per bar: left, top, right and bottom. Bar 2 uses indices 8 to
		// 11 and colour index 2.
		while (bufferIndex < positions.length) {
			int rightIndex = bufferIndex + 2;
			if (viewPortHandler.a(positions[rightIndex])) {
				if (!viewPortHandler.b(positions[bufferIndex])) {
					// This returns rather than continuing, so all remaining bars are skipped.
					return;
				}
				if (!isSingleColor) {
					int colorIndex = bufferIndex / 4;
					// Colours cycle. With three colours, bar 4 uses colour 1.
					paint2.setColor(((Integer) dataSet.a.get(colorIndex % dataSet.a.size())).intValue());
				}
				canvas.drawRoundRect(positions[bufferIndex], positions[bufferIndex + 1], positions[rightIndex], positions[bufferIndex + 3],
						this.r, this.r, paint2);
			}
			bufferIndex += 4;
		}
	}
}
