/*
 * Coordinates SurfaceViews placed in ten numbered levels, where a lower index ranks higher, so
 * only the favored level stays shown. Views report attach, detach and hide; each call updates the
 * static level table, tracks the top level and hides or reshows whole levels through orgnize and
 * checkRemove. Attach times within each level decide whether a level is hidden by the top one. All
 * state is static.
 */
package org.velreren.basecore.widget.depthimage.utils;

import android.view.SurfaceView;
import android.view.View;

import app.log3.Logger2;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

public class SurfaceController {

    public static final int MAXCOUNT = 10;
    public static SurfaceLevel[] array = new SurfaceLevel[MAXCOUNT];
    /**
     * MAXCOUNT here means no level holds a view.
     */
    public static int topLevel = MAXCOUNT;
    public static final String TAG = "SurfaceController";

    public static class Node {
        public WeakReference<SurfaceView> wk;
        /**
         * Creation time, which is the attach time, since nodes are made on attach.
         */
        public long time = System.currentTimeMillis();

        public Node(SurfaceView view) {
            wk = new WeakReference<>(view);
        }

        public SurfaceView get() {
            return wk.get();
        }
    }

    public static class SurfaceLevel {
        public LinkedList<Node> list = new LinkedList<>();
        public long maxTime;
        public long minTime;
        public boolean isOverLay;

        public SurfaceLevel(SurfaceView view) {
            Node node = new Node(view);
            list.add(node);
            maxTime = minTime = node.time;
        }

        private void updateTime() {
            minTime = Long.MAX_VALUE;
            maxTime = 0;
            for (Node node : list) {
                long t = node.time;
                if (t < minTime) {
                    minTime = t;
                }
                if (t > maxTime) {
                    maxTime = t;
                }
            }
        }

        public void add(SurfaceView view) {
            Node node = new Node(view);
            list.add(node);
            // A new node is the latest, so only maxTime moves.
            maxTime = node.time;
        }

        /**
         * True when every view in this level was attached after every view in level; an overlay
         * level also beats any non-overlay level.
         */
        public boolean isPriorTo(SurfaceLevel level) {
            if (level == null) {
                return false;
            }
            if (isOverLay) {
                if (level.isOverLay) {
                    return level.maxTime < minTime;
                } else {
                    return true;
                }
            }
            return level.maxTime < minTime;
        }

        public boolean remove(SurfaceView view) {
            boolean is = false;

            Iterator<Node> iterator = list.iterator();
            while (iterator.hasNext()) {
                Node node = iterator.next();
                SurfaceView v = node.get();
                if (v == null) {
                    iterator.remove();
                } else if (v == view) {
                    iterator.remove();
                    is = true;
                }
            }

            // Removal also prunes collected views; the times are left as they were when the list
            // becomes empty.
            if (!isEmpty()) {
                updateTime();
            }
            return is;
        }

        public void setVisibilty(int visibility) {
            if (list.isEmpty()) {
                return;
            }
            for (Node node : list) {
                SurfaceView view = node.get();
                if (view != null) {
                    if (view.getVisibility() != visibility) {
                        view.setVisibility(visibility);
                    }
                }
            }
        }

        public boolean isEmpty() {
            return list.isEmpty();
        }

    }

    private static void assetLevel(int level) {
        if (level < 0 || level > MAXCOUNT - 1) {
            throw new IllegalStateException("level should between [0,9] ");
        }
    }

    public static void onAttachedToWindow(SurfaceView surfaceView, int level) {
        Logger2.log(TAG, " attached is called" + surfaceView + " " + level);
        assetLevel(level);
        if (array[level] == null) {
            array[level] = new SurfaceLevel(surfaceView);
        } else {
            array[level].add(surfaceView);
        }
        // A level above the current top becomes the new top: orgnize runs with this view already
        // added, so it sees this level first, then the view is put in the media overlay Z order.
        if (level < topLevel) {
            orgnize();
            topLevel = level;
            surfaceView.setZOrderMediaOverlay(true);
            array[level].isOverLay = true;
        } else if (level > topLevel) {//this is lower
            if (array[level].isPriorTo(array[topLevel])) {
                surfaceView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public static void onDetachedFromWindow(SurfaceView surfaceView, int level) {
        Logger2.log(TAG, " detach is called " + surfaceView + " " + level);
        assetLevel(level);
        if (array[level] != null) {
            // An emptied level stays in the array; orgnize skips empty levels.
            array[level].remove(surfaceView);
        }

        // The top is recomputed only when the view left the top level.
        if (level == topLevel) {
            checkRemove();
        }
    }

    private static void checkRemove() {
        int lv = orgnize();
        // When the top moves, the new top's views are made visible; a top of MAXCOUNT means
        // nothing is left to show.
        if (lv != topLevel) {
            topLevel = lv;
            if (lv < MAXCOUNT) {
                array[lv].setVisibilty(View.VISIBLE);
            }
        }
    }

    public static void hide(SurfaceView view) {
        Logger2.log(TAG, " HIDE is called " + view);
        for (int i = 0, size = array.length; i < size; i++) {
            if (array[i] != null) {
                if (array[i].remove(view)) {
                    // Only views found in a level are set GONE, and levels emptied here are
                    // cleared to null.
                    view.setVisibility(View.GONE);
                    if (array[i].isEmpty()) {
                        array[i] = null;
                    }
                }
            }
        }
        checkRemove();
    }

    private static int orgnize() {
        int toplv = MAXCOUNT;
        boolean isFirst = true;
        SurfaceLevel first = null;
        for (int i = 0, len = array.length; i < len; i++) {
            // The lowest non-empty index is the top; each later level that ranks before it by
            // isPriorTo is made invisible, and the top's index, or MAXCOUNT if none, is returned.
            if (array[i] != null && !array[i].isEmpty()) {
                if (isFirst) {
                    first = array[i];
                    toplv = i;
                    Logger2.log(TAG, "first level is " + i);
                    isFirst = false;
                    continue;
                }

                if (array[i].isPriorTo(first)) {
                    array[i].setVisibilty(View.INVISIBLE);
                }
            }
        }
        return toplv;
    }
}
