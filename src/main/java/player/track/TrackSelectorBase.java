/*
 * Base for track selectors: subclasses implement selectTracks and setPayload, while initialize
 * stores the listener and capabilities that getCapabilities later returns.
 */
package player.track;

import com.google.android.exoplayer2.source.TrackGroupArray;

import mediasource.PlaybackSource;

import playback.ErrorCallback;
import playback.MediaTimeline;
import playback.RendererCapabilities;

import playerutil.Assertions;

import upstream.SelectorCapabilities;

public abstract class TrackSelectorBase {

    public Listener listener;
    public SelectorCapabilities capabilities;

    public abstract TrackSelectorResult selectTracks(RendererCapabilities[] rendererCapabilities, TrackGroupArray trackGroups, PlaybackSource.PeriodId listener,
                                                     MediaTimeline bandwidthMeter) throws ErrorCallback;

    public abstract void setPayload(Object payload);

    public final void initialize(Listener listener, SelectorCapabilities capabilities) {
        this.listener = listener;
        this.capabilities = capabilities;
    }

    public final SelectorCapabilities getCapabilities() {
        // The value goes through Assertions.e; the field stays null until initialize has run.
        return Assertions.e(this.capabilities);
    }

    /**
     * An empty type that declares no callbacks.
     */
    public interface Listener {
    }
}
