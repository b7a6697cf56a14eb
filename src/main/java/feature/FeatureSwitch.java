package feature;

/**
 * A switch that turns a feature on or off (app.pingback8.FeatureGate holds one for the pingback
 * SDK).
 */
public interface FeatureSwitch {
    boolean isOn();
}
