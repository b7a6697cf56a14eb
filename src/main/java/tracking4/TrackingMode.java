/*
 * Two tracking modes; TrackingSettings defaults to HighAccuracy.
 */
package tracking4;

/**
 * 跟踪模式
 */
public enum TrackingMode {
    HighAccuracy,

    EnergyEfficiency,
}
