/*
 * Playback speed settings, with each field written under its own JSON key.
 */
package app.imageeffect;

import com.google.gson.annotations.SerializedName;

public class SpeedInfo {
    @SerializedName("speed")
    public float speed;
    @SerializedName("audio_change")
    public boolean audioChange;
    @SerializedName("is_curve")
    public boolean isCurve;
    @SerializedName("curve_speed")
    public String curveSpeed;

    /**
     * The adjustAudio argument is stored as audioChange. No argument is checked, and curveSpeed
     * may be null, as in ProjectConfig's default.
     */
    public SpeedInfo(float speed, boolean adjustAudio, boolean isCurve, String curveSpeed) {
        this.speed = speed;
        this.audioChange = adjustAudio;
        this.isCurve = isCurve;
        this.curveSpeed = curveSpeed;
    }
}
