package app.render3;

/** What a Painter draws on; Painter hands it on and calls nothing on it. */
public interface Surface2 {
}
