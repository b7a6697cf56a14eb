package org.velreren.basecore.widget.leonids.modifiers;

import org.velreren.basecore.widget.leonids.Particle;

/**
 * Changes a particle as its effect runs, given the milliseconds since the effect began.
 */
public interface ParticleModifier {
    void apply(Particle particle, long miliseconds);
}
