package org.velreren.basecore.widget.leonids.test;

/**
 * Settings of the like button's particle jet: how many particles, their size, speed (pixels per
 * millisecond), direction (degrees, 270 pointing up) and how they end.
 */
public class AnimatorAttributes {

    private int maxParticles = 30;
    private int numParticles = 8;
    private float minScale = 0.6f;
    private float maxScale = 1.0f;
    private float speedMin = 0.3f;
    private float speedMax = 0.6f;
    private int minAngle = 200;
    private int maxAngle = 340;
    private boolean randomPath = true;
    private long millsecondBeforeEndBoomOut = 200;
    private long millsecondBeforeEndFadeOut = 400;

    public int getMaxParticles() {
        return maxParticles;
    }

    public int getNumParticles() {
        return numParticles;
    }

    public float getMinScale() {
        return minScale;
    }

    public float getMaxScale() {
        return maxScale;
    }

    public float getSpeedMin() {
        return speedMin;
    }

    public float getSpeedMax() {
        return speedMax;
    }

    public int getMinAngle() {
        return minAngle;
    }

    public int getMaxAngle() {
        return maxAngle;
    }

    public boolean isRandomPath() {
        return randomPath;
    }

    public long getMillsecondBeforeEndBoomOut() {
        return millsecondBeforeEndBoomOut;
    }

    public long getMillsecondBeforeEndFadeOut() {
        return millsecondBeforeEndFadeOut;
    }
}
