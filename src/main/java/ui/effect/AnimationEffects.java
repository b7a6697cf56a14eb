package ui.effect;

/**
 * The drawing effects that a ring chart's event can play.
 */
public final class AnimationEffects {

    /** The spiral-out effects fade the event's views in (ViewAnimator). */
    public enum EffectType {
        EFFECT_SPIRAL_OUT,
        EFFECT_SPIRAL_OUT_FILL
    }
}
