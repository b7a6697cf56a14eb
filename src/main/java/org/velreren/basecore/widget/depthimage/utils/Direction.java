/*
 * Smooths a stream of samples with a moving average over a ring buffer and tracks the trend of
 * that average; samples that follow the trend pass through raw, and ones against it are damped.
 */
package org.velreren.basecore.widget.depthimage.utils;

public class Direction {
    public double ar[];
    public int pos = 0;
    public int size = 0;
    public double avg = 0;
    public double lastAvg = 0;
    public double total = 0;
    public int vs = 0;
    public double last;
    public float factor = .5f;
    public double minDis;

    public Direction(int size, float factor, double minDis) {
        this.size = size;
        if (this.size < 3) {
            this.size = 3;
        }
        ar = new double[this.size];
        this.factor = factor;
        this.minDis = Math.abs(minDis);
    }

    private void figure() {
        double result = 0;
        result = (avg - lastAvg);
        // Moves of the average below minDis keep the old trend, so once set the trend only flips
        // and never returns to 0.
        if (Math.abs(result) >= minDis) {
            vs = (result < 0) ? -1 : 1;
        }
    }

    private void put(double d) {
        int index = pos % size;
        total += d;
        total = total - ar[index];
        ar[index] = d;
        pos++;
        lastAvg = avg;
        avg = (total / (double) size);
    }


    public double feed(double d) {
        // Until the window fills, the average is over the samples seen so far.
        if (pos < size) {
            ar[pos] = d;
            total += d;
            pos++;
            avg = (total / (double) pos);
            last = avg;
            return avg;
        }
        if (vs == 0) {
            put(d);
            figure();
            last = avg;
            return avg;
        }
        if ((d > last) == (vs == 1)) {//in the trend
            put(d);
            last = d;
            return d;
        }
        // Against the trend the sample is pulled toward the last output: last 2.0, avg 1.8, d 1.0
        // and factor 0.5 give 1.6, and this damped value, not d, enters the window.
        double result = last + (d - avg) * factor;
        put(result);
        figure();
        last = result;
        return result;
    }
}
