/*
 * Selects exactly one track of a group: the short constructor sets reason2 to 0 and evaluationData
 * to null, and a() always returns 0, the single entry's position.
 */
package player.track;

import com.google.android.exoplayer2.source.TrackGroup;

public final class FixedTrackSelection extends BaseTrackSelection {

    public final Object evaluationData;
    public final int reason2;

    public FixedTrackSelection(TrackGroup group, int track, int reason) {
        this(group, track, reason, 0, null);
    }

    public FixedTrackSelection(TrackGroup group, int track, int reason, int reason2, Object evaluationData) {
        super(group, new int[]{track}, reason);
        this.reason2 = reason2;
        this.evaluationData = evaluationData;
    }

    @Override
    public int a() {
        return 0;
    }
}
