/*
 * Lets a view or fragment receive a new font scale from FontScaleUtil.
 */
package app.fontscale2;

public interface FontScalable {

    void setFontScale(float fontScale);
}
