/*
 * Lets an adapter receive the IndicatorController it keeps updated.
 */
package app.banner;

public interface IndicatorAttachable {

    void attachIndicator(IndicatorController indicator);
}
