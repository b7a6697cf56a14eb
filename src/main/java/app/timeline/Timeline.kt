/*
 * Holds one editing session's Project and OrderRegistry and implements TimelineApi over them.
 * save, also reached through initialize, builds a timestamped Project, seeds the default range and
 * creates a fresh OrderRegistry; before that, reading project or state throws. Resources are filed
 * into per-type lists inside Resources2 that are created on demand and kept free of repeated ids,
 * while tracks are found or created by type string and order.
 */
package app.timeline

import app.media.util2.currentTimeMillis
import app.muses2.OrderRegistry
import model2.AudioItem
import model2.BaseResource
import model2.CanvasResource
import model2.EffectItem
import model2.Project
import model2.Resources2
import model2.Settings2
import model2.StickerItem
import model2.TextItem
import model2.Track
import model2.TransitionItem
import model2.VideoItem

class Timeline: TimelineBase(), Persistable<Project>, EditableTimeline {
    /**
     * Null until save runs; the project getter dereferences it with !!, so any read before
     * initialize throws NullPointerException.
     */
    private var currentProject: Project? = null
    private var currentState: OrderRegistry? = null

    /**
     * JvmName gives the property getter the Java name project(), which leaves the JVM name
     * getProject free for the explicit function below.
     */
    @get:JvmName("project")
    val project: Project
        get() = currentProject!!

    /**
     * Same renaming as project, freeing getState for the function below.
     */
    @get:JvmName("state")
    val state: OrderRegistry
        get() = currentState!!

    // The editor reaches these in the getter form, and starts a timeline with initialize().
    fun getProject(): Project = project

    fun getState(): OrderRegistry = state

    fun initialize() = save()

    override fun save() {
        // One timestamp feeds the id, both dates and the name, e.g. time 42 gives id "42" and name
        // "common_42".
        val time = currentTimeMillis()
        Project().apply {
            id = time.toString()
            createdOn = time
            modifiedOn = time
            name = "common_$time"
            version = "19"
        }.also {
            currentProject = it
            // Only key -1 is reset; other z-order entries already in rangesByZorder survive a
            // repeated save.
            addDefaultRange()
        }
        currentState = OrderRegistry()
    }

    override fun getId(): String {
        return project.id
    }

    override fun getSettings(): Settings2 {
        // Settings are created on first request and stored in the project.
        if (project.settings == null) {
            project.settings = Settings2()
        }
        return project.settings!!
    }

    override fun addResource(resource: BaseResource) {
        // The container is created on first add so that addToResources can dereference
        // project.resources with !!.
        if (getResources() == null) {
            project.resources = Resources2()
        }
        addToResources(resource)
    }

    // Adds the resource unless one with the same id exists; read-only lists are left untouched.
    private fun <T : BaseResource> addUnique(list: List<T>, resource: T) {
        // Matching is by id alone, so an item whose id is already present is dropped even if its
        // other fields differ.
        if (list.any { it.id == resource.id }) return
        (list as? MutableList<T>)?.add(resource)
    }

    /**
     * Fills the list field matching the class with an empty mutable list if it is null; other
     * classes pass through, and the same Resources2 is returned for chaining.
     */
    private fun <T : BaseResource> ensureResourceList(resources: Resources2, clazz: Class<T>): Resources2 {
        when (clazz) {
            TextItem::class.java -> {
                if (resources.texts == null) resources.texts = mutableListOf()
            }
            AudioItem::class.java -> {
                if (resources.audios == null) resources.audios = mutableListOf()
            }
            TransitionItem::class.java -> {
                if (resources.transitions == null) resources.transitions = mutableListOf()
            }
            VideoItem::class.java -> {
                if (resources.videos == null) resources.videos = mutableListOf()
            }
            EffectItem::class.java -> {
                if (resources.effects == null) resources.effects = mutableListOf()
            }
            CanvasResource::class.java -> {
                if (resources.canvases == null) resources.canvases = mutableListOf()
            }
            StickerItem::class.java -> {
                if (resources.stickers == null) resources.stickers = mutableListOf()
            }
            else -> {

            }
        }
        return resources
    }

    /**
     * Settings, id, name and dates are kept, and the ranges in TimelineBase are not touched.
     */
    override fun reset() {
        project.resources = null
        project.tracks = null
        project.previewCache = null
        project.exportCache = null
        project.thumbnailCache = null
    }

    fun getResources() = project.resources

    /**
     * With createIfNotExist, a Track with an empty segment list is appended when no track has this
     * type and order; the final lookup returns the first match, or null when none exists and
     * creation was off.
     */
    private fun getOrCreateTrack(type: String, order: Int, createIfNotExist: Boolean): Track? {
        if (createIfNotExist) {
            val notExist = getTracks().none { it.type == type && it.order == order }
            if (notExist) {
                getTracks().add(Track(type, order).apply {
                    segments = mutableListOf()
                })
            }
        }
        return getTracks().firstOrNull { it.type == type && it.order == order }
    }

    /**
     * Creates and stores the track list on first use, so later additions land in the project.
     */
    fun getTracks(): MutableList<Track> {
        if (project.tracks == null) {
            project.tracks = arrayListOf()
        }
        return project.tracks!!
    }

    /**
     * filter returns a new list, so adding to it does not change the project's tracks.
     */
    fun getTracksByType(type: String): List<Track> {
        return getTracks().filter { it.type == type }
    }

    private fun addToResources(resource: BaseResource) {
        // Each subtype goes to its own list; any other BaseResource subtype is ignored without
        // error.
        when(resource) {
            is TextItem -> {
                addUnique(ensureResourceList(project.resources!!, TextItem::class.java).texts!!, resource)
            }
            is AudioItem -> {
                addUnique(ensureResourceList(project.resources!!, AudioItem::class.java).audios!!, resource)
            }
            is TransitionItem -> {
                addUnique(ensureResourceList(project.resources!!, TransitionItem::class.java).transitions!!, resource)
            }
            is VideoItem -> {
                addUnique(ensureResourceList(project.resources!!, VideoItem::class.java).videos!!, resource)
            }
            is EffectItem -> {
                addUnique(ensureResourceList(project.resources!!, EffectItem::class.java).effects!!, resource)
            }
            is CanvasResource -> {
                addUnique(ensureResourceList(project.resources!!, CanvasResource::class.java).canvases!!, resource)
            }
            is StickerItem -> {
                addUnique(ensureResourceList(project.resources!!, StickerItem::class.java).stickers!!, resource)
            }
            else -> {

            }
        }
    }

    /**
     * Track kinds are told apart only by these type strings, which getVideoTracks also relies on.
     */
    override fun getVideoTrack(order: Int, createIfNotExist: Boolean): Track? {
        return getOrCreateTrack("video", order, createIfNotExist)
    }

    override fun getMergeTrack(order: Int, createIfNotExist: Boolean): Track? {
        return getOrCreateTrack("merge", order, createIfNotExist)
    }

    override fun getKeepRatioTrack(order: Int, createIfNotExist: Boolean): Track? {
        return getOrCreateTrack("keep_ratio", order, createIfNotExist)
    }

    override fun toJson(): String {
        return project.toJson()
    }

    override fun touch() {
        project.modifiedOn = currentTimeMillis()
    }

    override fun getDummyTrack(order: Int, createIfNotExist: Boolean): Track? {
        return getOrCreateTrack("dummy", order, createIfNotExist)
    }

    override fun getVideoTracks(): List<Track> {
        return getTracksByType("video")
    }

    override fun getVideos(): List<VideoItem> {
        // Returns the stored list itself when present, so it reflects later additions; an empty
        // list when resources or videos are still null.
        return this.getResources()?.videos ?: emptyList()
    }

    override fun getTransitions(): List<TransitionItem> {
        return this.getResources()?.transitions ?: emptyList()
    }

    override fun getEffects(): List<EffectItem> {
        return this.getResources()?.effects ?: emptyList()
    }
}
