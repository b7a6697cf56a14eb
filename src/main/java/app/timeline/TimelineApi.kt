/*
 * Read and edit operations a timeline exposes: settings, tracks looked up by kind and order,
 * per-type resource lists, adding a resource and clearing content.
 */
package app.timeline

import model2.BaseResource
import model2.EffectItem
import model2.Settings2
import model2.Track
import model2.TransitionItem
import model2.VideoItem

interface TimelineApi {
    fun getSettings(): Settings2

    /**
     * In Timeline, yields null when no track of that order exists and createIfNotExist is false.
     */
    fun getVideoTrack(order: Int, createIfNotExist: Boolean): Track?

    fun getMergeTrack(order: Int, createIfNotExist: Boolean): Track?

    fun getKeepRatioTrack(order: Int, createIfNotExist: Boolean): Track?

    fun getDummyTrack(order: Int, createIfNotExist: Boolean): Track?

    fun getVideoTracks(): List<Track>

    fun getVideos(): List<VideoItem>

    fun getTransitions(): List<TransitionItem>

    fun getEffects(): List<EffectItem>

    fun addResource(resource: BaseResource)

    fun reset()
}
