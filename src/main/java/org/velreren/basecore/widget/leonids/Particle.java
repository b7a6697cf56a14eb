package org.velreren.basecore.widget.leonids;

/**
 * One particle of a particle effect: its base speed on each axis (pixels per millisecond) and the
 * speed it moves at now, which a {@link org.velreren.basecore.widget.leonids.modifiers.ParticleModifier}
 * sets from the base speed and the time.
 */
public class Particle {
    public float mSpeedX;
    public float mSpeedY;
    public float realSpeedX;
    public float realSpeedY;
}
