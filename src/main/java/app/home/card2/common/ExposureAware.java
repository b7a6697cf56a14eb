package app.home.card2.common;

/**
 * A card that is reported when it is shown.
 */
public interface ExposureAware {
    StatParams getStatParams();
}
