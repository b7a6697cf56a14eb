/*
 * Immutable record of a room id, a portal IP and a connected flag.
 */
package liveshow

data class McuConnectStatus(
    val mcuRoomId: String,
    val portalIp: String,
    val connected: Boolean
)
