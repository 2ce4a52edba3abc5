/*
 * Stand-in for the chart library's BarBuffer (no registry serves the library here): the corners of
 * each bar of a data set in values, four floats a bar (left, top, right, bottom), bars from 0.
 */
package buffer;

import data.BarDataSet;
import data.BarEntry;

public class BarBuffer {
    public float[] buffer;
    public float barWidth = 1f;

    public BarBuffer(int size) {
        buffer = new float[size];
    }

    /**
     * Stacked values and the animation phase are ignored here, unlike the library's buffer.
     */
    public void feed(BarDataSet dataSet) {
        int size = dataSet.entries.size() * 4;
        if (buffer.length != size) {
            buffer = new float[size];
        }
        float half = barWidth / 2f;
        for (int i = 0; i < dataSet.entries.size(); i++) {
            BarEntry e = dataSet.entries.get(i);
            buffer[i * 4] = e.x - half;
            buffer[i * 4 + 1] = Math.max(e.y, 0f);
            buffer[i * 4 + 2] = e.x + half;
            buffer[i * 4 + 3] = Math.min(e.y, 0f);
        }
    }
}
