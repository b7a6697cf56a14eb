package motion;

/** Told once when a timeline has run its course (a thrown coin has fallen out of view). */
public interface MotionCallback {
    void call();
}
