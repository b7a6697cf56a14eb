/*
 * Read access to a selection: its size, each entry's format and group index, and the group itself.
 */
package player.track;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;

public interface TrackGroupSelection {

    int length();

    Format getFormat(int index);

    int getIndexInTrackGroup(int index);

    TrackGroup getTrackGroup();
}
