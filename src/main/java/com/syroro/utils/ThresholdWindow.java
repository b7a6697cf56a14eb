/*
 * Keeps an on/off state with hysteresis. A sample at or above the high threshold turns it on. It
 * turns off only after a set number of samples below the low threshold.
 */
package com.syroro.utils;

public class ThresholdWindow {
    public int threshold_high;
    public int threshold_low;
    public long threshold_window_size;
    public long low_count;
    public boolean active;

    public ThresholdWindow(int low, int high, long windowSize) {
        threshold_low = low;
        threshold_high = high;
        threshold_window_size = windowSize;
        low_count = 0;
        active = false;
    }

    // return 1 if active
    public int getActive(int newData) {
        if (newData >= threshold_high) {
            active = true;
            low_count = 0;
        } else if (newData < threshold_low) {
            low_count ++;
            // Samples between low and high neither reset nor advance the count. With a window of
            // 3, the sequence low, mid, low, low turns the state off on the fourth sample.
            if (low_count == threshold_window_size) {
                active = false;
                low_count = 0;
            }
        }
        return active ? 1 : 0;
    }

}
