package drm;

import com.google.android.exoplayer2.drm.DrmSessionManager;

import media.MediaItem;

/** Provides a {@link DrmSessionManager} instance for a given {@link MediaItem}. */
public interface DrmSessionManagerProvider {
  /**
   * Returns a {@link DrmSessionManager} instance for the provided {@link MediaItem}.
   *
   * @param mediaItem The media item.
   * @return The {@link DrmSessionManager}.
   */
  DrmSessionManager createDrmSessionManager(MediaItem mediaItem);
}
