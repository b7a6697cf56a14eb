/*
 * Base for track selections over one TrackGroup. The constructor resolves the chosen group indices
 * to formats, sorts the formats, and rebuilds the index array from them so that tracks[i] and
 * formats[i] stay paired. equals and hashCode use the group's identity plus the index array. f, k
 * and h forward to TrackSelectionEvents, and the other hooks are empty.
 */
package player.track;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.trackselection.con;

import java.util.Arrays;

import playerutil.Assertions;

public abstract class BaseTrackSelection implements con {

    public final int length;

    public final int[] tracks;

    public final long[] durations;

    public final int reason;

    public final Format[] formats;

    public final TrackGroup trackGroup;

    public int hashCodeCache;

    public BaseTrackSelection(TrackGroup trackGroup, int[] tracks, int reason) {
        Assertions.f(tracks.length > 0);
        this.reason = reason;
        this.trackGroup = Assertions.e(trackGroup);
        this.length = tracks.length;
        this.formats = new Format[this.length];

        int i;
        for (i = 0; i < tracks.length; ++i) {
            this.formats[i] = trackGroup.a(tracks[i]);
        }

        // Descending order of Format.h
        Arrays.sort(this.formats, (f1, f2) -> f2.h - f1.h);
        this.tracks = new int[this.length];

        for (i = 0; i < this.length; ++i) {
            // tracks is rebuilt from the sorted formats through trackGroup.b, so the input order
            // of the indices is not kept.
            this.tracks[i] = trackGroup.b(this.formats[i]);
        }

        // durations starts as all zeros, and nothing in this class writes to it.
        this.durations = new long[this.length];
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj != null && this.getClass() == obj.getClass()) {
            BaseTrackSelection other = (BaseTrackSelection) obj;
            // The group is compared by reference and reason is ignored, so two selections of the
            // same indices in the same group are equal whatever their reason.
            return this.trackGroup != other.trackGroup ? false : Arrays.equals(this.tracks, other.tracks);
        } else {
            return false;
        }
    }


    @Override
    public int hashCode() {
        // Zero marks a hash not yet computed; a hash that really is zero is recomputed on every
        // call, with the same result.
        if (this.hashCodeCache == 0) {
            // identityHashCode matches the reference comparison of trackGroup in equals.
            this.hashCodeCache = 31 * System.identityHashCode(this.trackGroup) + Arrays.hashCode(this.tracks);
        }

        return this.hashCodeCache;
    }


    @Override
    public final Format getFormat(int index) {
        return this.formats[index];
    }


    @Override
    public final int getIndexInTrackGroup(int index) {
        return this.tracks[index];
    }

    @Override
    public void d(float speed) {
    }

    @Override
    public void e() {
    }

    @Override
    public void f() {
        TrackSelectionEvents.onEnable(this);
    }

    @Override
    public final TrackGroup getTrackGroup() {
        return this.trackGroup;
    }

    @Override
    public void h(boolean playWhenReady) {
        TrackSelectionEvents.onPlaybackChanged(this, playWhenReady);
    }

    @Override
    public void i() {
    }


    @Override
    public final Format j() {
        // Uses the subclass's a() as the index; FixedTrackSelection returns 0, its only entry.
        return this.formats[this.a()];
    }

    @Override
    public void k() {
        TrackSelectionEvents.onDisable(this);
    }

    @Override
    public final int length() {
        return this.tracks.length;
    }
}
