/*
 * A final DrmInitData implementation that carries no fields or data.
 */
package drm;

public final class EmptyInitData implements DrmInitData { }
