/*
 * Groups the NativeLib entries into lazily built lists: every entry, a core set and an AR set,
 * where VIDEO_AR_RENDER and RENDER_ALGORITHM belong to both sets.
 */
package app.nativelib2

object NativeLibRegistry {
    val allLibraries: List<NativeLib> by lazy {
        // Uses the enum's declaration order, so a new NativeLib entry appears here with no change
        // to this file.
        NativeLib.values().toList()
    }

    val coreLibraries: List<NativeLib> by lazy {
        // Only listed entries belong here, so a new enum entry must be added by hand.
        listOf(
            NativeLib.VIDEO_AR_RENDER,
            NativeLib.RENDER_TEXT,
            NativeLib.EDIT_ENGINE,
            NativeLib.FFMPEG,
            NativeLib.CHANGE_VOICE,
            NativeLib.HUMAN_ANALYSIS,
            NativeLib.RENDER_ALGORITHM
        )
    }

    val arLibraries: List<NativeLib> by lazy {
        listOf(
            NativeLib.VIDEO_AR_SDK,
            NativeLib.VIDEO_AR_RENDER,
            NativeLib.RENDER_ALGORITHM,
            NativeLib.RENDER_HEIR_3D,
            NativeLib.RENDER_RENDER_3D,
            NativeLib.RENDER_PHYSICS
        )
    }

}
