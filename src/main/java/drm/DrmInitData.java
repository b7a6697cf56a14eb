/*
 * Declares no methods; EmptyInitData and SchemeInitData implement it as one common type.
 */
package drm;

public interface DrmInitData {}
