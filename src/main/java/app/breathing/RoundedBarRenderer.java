/*
 * Extends the chart library's bar renderer so highlights, shadows and bars are drawn rounded, and
 * sets the value, x-axis and legend text to one resource color each time a data set is drawn. The
 * base class gets one chart as its data provider, while this.chart is used only for resources, the
 * x-axis and the legend. Bar positions come from the per-data-set BarBuffer and are read as four
 * floats per bar (left, top, right, bottom), which the transformer maps to pixels before drawing.
 */
package app.breathing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import animation.ChartAnimator;
import app.chart.math.DensityUtils;
import app.chart.math.ViewPortHandler;
import buffer.BarBuffer;
import data.BarData;
import data.BarDataSet;
import data.BarEntry;
import highlight.Highlight;
import origo.swh.RoundedBarChart;
import renderer.BarChartRenderer;
import transform.Transformer;

/**
 * Draws highlights, shadows and bars as rounded rectangles, using cornerRadius as both corner radii.
 */
public final class RoundedBarRenderer extends BarChartRenderer {
	public final RoundedBarChart chart;
	/**
	 * Reused for every shadow rectangle, so the shadow loop does not allocate a RectF per entry.
	 */
	public final RectF rect = new RectF();
	/**
	 * Used as both the x and the y corner radius for every rounded rectangle this renderer draws.
	 */
	public final int cornerRadius;

	public RoundedBarRenderer(RoundedBarChart chart, RoundedBarChart roundedBarChart, ChartAnimator animator, ViewPortHandler viewPortHandler, int cornerRadius) {
		super(roundedBarChart, animator, viewPortHandler);
		this.chart = chart;
		this.cornerRadius = cornerRadius;
	}

	@Override // BarChartRenderer
	public final void drawHighlighted(Canvas canvas, Highlight[] highlights) {
		RoundedBarChart barChart = (RoundedBarChart) dataProvider;
		BarData barData = barChart.getBarData();
		for (Highlight highlight : highlights) {
			BarDataSet dataSet = barData.getDataSetByIndex(highlight.dataSetIndex);
			if (dataSet != null && dataSet.highlightEnabled) {
				BarEntry entry = dataSet.getEntryForXValue(highlight.x, highlight.y);
				if (isInBoundsX(entry, dataSet)) {
					Transformer transformer = barChart.getTransformer(dataSet.axisDependency);
					highlightPaint.setColor(dataSet.highlightColor);
					highlightPaint.setAlpha(dataSet.highlightAlpha);
					float y = entry.y;
					float x = entry.x;
					float barWidth = barData.barWidth / 2.0f;
					prepareBarHighlight(x, y, barWidth, transformer);
					RectF rectF = barRect;
					rectF.centerX();
					canvas.drawRoundRect(rectF, this.cornerRadius, this.cornerRadius, highlightPaint);
				}
			}
		}
	}

	@Override // BarChartRenderer
	public final void drawDataSet(Canvas canvas, BarDataSet dataSet, int index) {
		int dataSetIndex = dataSet.axisDependency;
		RoundedBarChart chart = (RoundedBarChart) dataProvider;
		Transformer transformer = chart.getTransformer(dataSetIndex);
		RoundedBarChart roundedBarChart = this.chart;
		dataSet.setValueTextColor(roundedBarChart.getResources().getColor(2131034913));
		roundedBarChart.getXAxis().textColor = roundedBarChart.getResources().getColor(2131034913);
		roundedBarChart.getLegend().textColor = roundedBarChart.getResources().getColor(2131034913);
		Paint paint = this.barBorderPaint;
		paint.setColor(dataSet.barBorderColor);
		// A width of 0 dp converts to 0 px, which Paint draws as a hairline stroke.
		paint.setStrokeWidth(DensityUtils.convertDpToPixel(0.0f));
		this.animator.getClass();
		ViewPortHandler viewPortHandler = this.viewPortHandler;
		int bufferIndex = 0;
		if (chart.drawBarShadow) {
			Paint shadowPaint = this.shadowPaint;
			shadowPaint.setColor(dataSet.barShadowColor);
			float halfBarWidth = chart.getBarData().barWidth / 2.0f;
			// The ceiling of size times 1.0 equals size, so every entry is visited unless the
			// right-edge break stops the loop.
			int min = Math.min((int) Math.ceil(dataSet.entries.size() * 1.0f), dataSet.entries.size());
			int entryIndex = 0;
			while (entryIndex < min) {
				float x = dataSet.entries.get(entryIndex).x;
				RectF rectF = rect;
				// Only left and right come from the entry; top and bottom are set to the content
				// area before drawing, so each shadow spans the full chart height.
				rectF.left = x - halfBarWidth;
				rectF.right = x + halfBarWidth;
				// The value-to-pixel, touch and offset matrices are applied in this order; a
				// different order gives a different pixel rectangle.
				transformer.matrixValueToPx.mapRect(rectF);
				transformer.viewPortHandler.touchMatrix.mapRect(rectF);
				transformer.matrixOffset.mapRect(rectF);
				// Entries whose right edge lies left of the content area are skipped without being
				// drawn.
				if (viewPortHandler.isInBoundsLeft(rectF.right)) {
					// Once an entry passes isInBoundsLeft but fails isInBoundsRight, no later entry is drawn.
					if (!viewPortHandler.isInBoundsRight(rectF.left)) {
						break;
					}
					RectF contentRect = viewPortHandler.contentRect;
					rectF.top = contentRect.top;
					rectF.bottom = contentRect.bottom;
					canvas.drawRoundRect(rectF, this.cornerRadius, this.cornerRadius, shadowPaint);
				}
				entryIndex++;
			}
		}
		BarBuffer buffer = barBuffers[index];
		buffer.getClass();
		chart.isInverted(dataSet.axisDependency);
		buffer.barWidth = chart.getBarData().barWidth;
		buffer.feed(dataSet);
		float[] positions = buffer.buffer;
		transformer.pointValuesToPixel(positions);
		// With one color the paint is set once; otherwise bar n uses colors[n % size], so with 3
		// colors the bar at bufferIndex 16 is bar 4 and uses color 1.
		boolean isSingleColor = dataSet.colors.size() == 1;
		Paint barPaint = this.renderPaint;
		if (isSingleColor) {
			barPaint.setColor(dataSet.colors.get(0).intValue());
		}
		while (bufferIndex < positions.length) {
			// rightIndex points at the bar's right edge, which is tested against the left bound,
			// while the left edge at bufferIndex is tested against the right bound.
			int rightIndex = bufferIndex + 2;
			if (viewPortHandler.isInBoundsLeft(positions[rightIndex])) {
				// The first bar that starts past the right edge ends drawing for this data set.
				if (!viewPortHandler.isInBoundsRight(positions[bufferIndex])) {
					return;
				}
				if (!isSingleColor) {
					int colorIndex = bufferIndex / 4;
					barPaint.setColor(dataSet.colors.get(colorIndex % dataSet.colors.size()).intValue());
				}
				canvas.drawRoundRect(positions[bufferIndex], positions[bufferIndex + 1], positions[rightIndex], positions[bufferIndex + 3],
						this.cornerRadius, this.cornerRadius, barPaint);
			}
			bufferIndex += 4;
		}
	}
}
