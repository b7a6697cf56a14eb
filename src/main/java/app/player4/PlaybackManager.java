/*
 * Tracks a single current Playable through a weak reference, together with its priority and two
 * pending flags, in one lazily created shared instance. play stops any earlier target, clears the
 * state and starts the new one with the given items, while release stops the target and clears the
 * state. The query and take methods forward to the target, except that a set pending flag makes
 * them answer from peek instead.
 */
package app.player4;

import java.lang.ref.WeakReference;

public class PlaybackManager {

    public static final int PRIORITY_OTHER = 9999;

    public static PlaybackManager instance;

    /**
     * Checks for null once outside and once inside the class lock, so concurrent first callers
     * create only one instance.
     */
    public static PlaybackManager getInstance() {
        if (instance == null) {
            synchronized (PlaybackManager.class) {
                if (instance == null) {
                    instance = new PlaybackManager();
                }
            }
        }
        return instance;
    }

    /**
     * Weak, so the manager does not keep the Playable reachable; every method treats a cleared
     * reference the same as having no target.
     */
    public WeakReference<Playable> target;

    public int priority = PRIORITY_OTHER;

    public boolean pendingA = false;

    public boolean pendingB = false;

    public Object peekTarget() {
        if (target != null && target.get() != null) {
            return target.get().peek();
        }

        return null;
    }

    /**
     * With pendingB set this is true only while peek returns an item; otherwise it reports the
     * target's busy state.
     */
    public boolean hasPendingB() {
        if (target != null && target.get() != null) {
            if (pendingB) {
                return peekTarget() != null;
            }

            return target.get().isBusy();
        }

        return false;
    }

    public boolean hasPendingA() {
        if (target != null && target.get() != null) {
            if (pendingA) {
                return peekTarget() != null;
            }

            return target.get().isPlaying();
        }

        return false;
    }

    /**
     * Answers from peek only when pendingB is set and hasPendingA is false; popping clears
     * pendingB on either branch.
     */
    public Object takeNextB(boolean pop) {
        if (target != null && target.get() != null) {
            if (pendingB && !hasPendingA()) {
                if (pop) pendingB = false;
                return peekTarget();
            }
            if (pop) pendingB = false;
            return target.get().takeCurrent(pop);
        }
        return null;
    }

    public Object takeNextA(boolean pop) {
        if (target != null && target.get() != null) {
            if (pendingA && !hasPendingB()) {
                if (pop) pendingA = false;
                return peekTarget();
            }

            if (pop) pendingA = false;
            return target.get().takeNext(pop);
        }

        return null;
    }

    public synchronized void release() {
        if (target != null && target.get() != null) {
            target.get().stop();
        }
        reset();
    }

    public final void reset() {
        target = null;
        priority = PRIORITY_OTHER;
        pendingA = pendingB = false;
    }

    public void play(int priority, Playable playable, Object... list) {
        if (playable == null) {
            return;
        }

        if (target != null && target.get() != null) {
            target.get().stop();
            target.clear();
        }

        reset();

        target = new WeakReference<>(playable);
        this.priority = priority;

        playable.start(list);
    }

    public boolean hasTarget() {
        if (target != null && target.get() != null) {
            return true;
        }

        return false;
    }

    public int getPriority() {
        return priority;
    }

    public void setPendingA(boolean pendingA) {
        this.pendingA = pendingA;
    }

    public void setPendingB(boolean pendingB) {
        this.pendingB = pendingB;
    }
}
