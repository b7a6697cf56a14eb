/*
 * Playback order modes, which PlaylistViewModel selects by ordinal through cycleModeIndex.
 */
package app.playlist

enum class CycleMode {
    AllCycle,
    SingleCycle,
    RandomCycle
}
