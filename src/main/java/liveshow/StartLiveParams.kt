/*
 * Mutable holder of live, room, title, category and location values. By default it shows location
 * "1" with no coordinates.
 */
package liveshow

data class StartLiveParams(
    var liveId: String? = "",
    var roomId: String? = "",
    var liveMode: Int = 1,
    var title: String? = "",
    var showLocation: String = "1",
    var longitude: Double? = null,
    var latitude: Double? = null,
    var cateId: String? = "",
    var notifyFans: String? = "",
    var firstLiveCateId: String? = ""
)
