/*
 * Wraps one timeline item (a video, audio, transition or effect) together with an optional
 * Segment, in a sealed hierarchy whose fields Gson maps by the given names. Each subclass has a
 * primary constructor taking only its item and a secondary one that also sets segment afterwards.
 * Equality and hashing look only at the wrapped item, so the segment never affects comparisons.
 * One Gson instance is held in the companion.
 */
package timeline

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import model2.AudioItem
import model2.EffectItem
import model2.Segment
import model2.TransitionItem
import model2.VideoItem

sealed class SegmentMediator(@JvmField @field:SerializedName("segment") var segment: Segment? = null) {

    // Callers read the parts both as properties and in the getter form.
    fun getSegment(): Segment? = segment


    class VideoMediator(
        @JvmField @field:SerializedName("video") val video: VideoItem? = null
    ) : SegmentMediator() {

        fun getVideo(): VideoItem? = video

        /**
         * The primary constructor runs first with segment null, then segment is set; passing null
         * leaves it null.
         */
        constructor(video: VideoItem, segment: Segment?) : this(video) {
            this.segment = segment
        }

        /**
         * Equal for the same instance or another VideoMediator with an equal video. Segment is
         * ignored, so one video in two segments gives equal mediators.
         */
        override fun equals(other: Any?): Boolean {
            return super.equals(other) || (other is VideoMediator && video == other.video)
        }

        /**
         * Matches equals, since equal videos give equal hashes; a null video hashes to 0.
         */
        override fun hashCode(): Int = video.hashCode()

        override fun toString(): String = "VideoMediator(video=$video)"
    }

    class AudioMediator(
        @JvmField @field:SerializedName("audio") val audio: AudioItem? = null
    ) : SegmentMediator() {

        fun getAudio(): AudioItem? = audio

        constructor(audio: AudioItem, segment: Segment?) : this(audio) {
            this.segment = segment
        }

        /**
         * Same rule as VideoMediator: equal audio items make equal mediators whatever their
         * segment.
         */
        override fun equals(other: Any?): Boolean {
            return super.equals(other) || (other is AudioMediator && audio == other.audio)
        }

        override fun hashCode(): Int = audio.hashCode()

        override fun toString(): String = "AudioMediator(audio=$audio)"
    }

    class TransitionMediator(
        @JvmField @field:SerializedName("transition") val transition: TransitionItem? = null
    ) : SegmentMediator() {

        fun getTransition(): TransitionItem? = transition

        constructor(transition: TransitionItem, segment: Segment?) : this(transition) {
            this.segment = segment
        }

        /**
         * Two TransitionMediators with equal transitions compare equal even if their segments
         * differ.
         */
        override fun equals(other: Any?): Boolean {
            return super.equals(other) || (other is TransitionMediator && transition == other.transition)
        }

        override fun hashCode(): Int = transition.hashCode()

        override fun toString(): String = "TransitionMediator(transition=$transition)"
    }

    class EffectMediator(
        @JvmField @field:SerializedName("effect") val effect: EffectItem? = null
    ) : SegmentMediator() {

        fun getEffect(): EffectItem? = effect

        constructor(effect: EffectItem, segment: Segment?) : this(effect) {
            this.segment = segment
        }

        /**
         * An equal effect alone decides equality; two mediators with null effects are equal too.
         */
        override fun equals(other: Any?): Boolean {
            return super.equals(other) || (other is EffectMediator && effect == other.effect)
        }

        override fun hashCode(): Int = effect.hashCode()

        /**
         * The segment is left out of the text, as it is in every subclass's toString.
         */
        override fun toString(): String = "EffectMediator(effect=$effect)"
    }

    companion object {

        /**
         * Kept in the companion, so all mediators share this one Gson instance.
         */
        @Transient
        val gson = Gson()
    }
}
