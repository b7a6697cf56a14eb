/*
 * Carries no state; an instance only serves as a typed signal argument for SpriteManager.onEmpty.
 */
package qimu.sprite;

public class EmptyMarker {
    public EmptyMarker() {
    }
}
