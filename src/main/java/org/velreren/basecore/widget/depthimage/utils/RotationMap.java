/*
 * Maps the change in two rotation angles since a baseline reading into clamped x and y scene
 * offsets, optionally smoothing readings with two Direction trackers. The first convert after
 * construction or reset only records the baseline; each later call scales the difference by a
 * fixed rate and moves the baseline whenever the result hits a bound.
 */
package org.velreren.basecore.widget.depthimage.utils;

public class RotationMap {
    public double degStart, degEnd, degStarty, degEndy, min, max, miny, maxy, rate, ratey;
    /**
     * Any baseline at or above INVALID counts as unset; reset stores it and the initial value is
     * one more.
     */
    public double INVALID = Math.PI * 5;
    public double ylast = INVALID + 1, xlast = INVALID + 1;
    public boolean antiShake;
    public Direction xDirection = new Direction(5, 0.3f, 0.2);
    public Direction yDirection = new Direction(5, 0.1f, 0.3);
    public double tempx;
    public double tempy;

    public RotationMap(int start, int end, double minX, double maxX, int starty, int endy, double miny, double maxy) {
        double _minx = Math.toRadians(minX);
        double _maxx = Math.toRadians(maxX);
        double _miny = Math.toRadians(miny);
        double _maxy = Math.toRadians(maxy);
        // Equal bounds are widened by one degree each way and then clipped to [0, 90], keeping the
        // span above zero for the rate division; 0 and 0 become 0 and 1.
        if (start == end) {
            start -= 1;
            end += 1;
        }
        if (start < 0) {
            start = 0;
        }
        if (end > 90) {
            end = 90;
        }
        if (starty == endy) {
            starty -= 1;
            endy += 1;
        }
        if (starty < 0) {
            starty = 0;
        }
        if (endy > 90) {
            endy = 90;
        }

        this.degEnd = Math.toRadians(end);
        this.degStart = Math.toRadians(start);
        this.degStarty = Math.toRadians(starty);
        this.degEndy = Math.toRadians(endy);
        this.min = _minx;
        this.max = _maxx;
        this.miny = _miny;
        this.maxy = _maxy;
        // Rate is output range over input range, both in radians: min -10, max 10 and degrees 0 to
        // 20 give rate 1.
        rate = (_maxx - _minx) / (degEnd - degStart);
        ratey = (_maxy - _miny) / (degEndy - degStarty);
    }

    /**
     * @param currentx current rotate around x
     * @param currenty current rotating around y
     * @param result   used to store the result
     * @return true if is successful convert to xyover.
     * x yover is how much move should be performed on scene
     * [0] for x result and [1] for y
     */
    public boolean convert(double currentx, double currenty, double[] result) {
        if (xlast < INVALID) {
            double tmp1x = currentx;
            double tmp1y = currenty;
            if (antiShake) {
                tmp1x = xDirection.feed(currentx);
                tmp1y = yDirection.feed(currenty);
            }
            tempx = tmp1x - xlast;
            tempy = tmp1y - ylast;
            result[0] = rate * tempx;
            result[1] = ratey * tempy;
            if (result[0] < min) {
                // Shifting the baseline makes the current reading map exactly to the bound, so a
                // reversal moves the output at once: rate 1, min -0.17, baseline 0 and reading
                // -0.3 move the baseline to -0.13.
                xlast = xlast - (min - result[0]) / rate;
                result[0] = min;
            } else if (result[0] > max) {
                xlast = xlast - (max - result[0]) / rate;
                result[0] = max;
            }
            if (result[1] < miny) {
                ylast = ylast - (miny - result[1]) / ratey;
                result[1] = miny;
            } else if (result[1] > maxy) {
                ylast = ylast - (maxy - result[1]) / ratey;
                result[1] = maxy;
            }
            return true;
        }

        xlast = currentx;
        ylast = currenty;
        return false;
    }

    public void reset() {
        ylast = xlast = INVALID;
    }

    public void enableAntiShake(boolean is) {
        antiShake = is;
    }

    public boolean isAntiShake() {
        return antiShake;
    }
}
