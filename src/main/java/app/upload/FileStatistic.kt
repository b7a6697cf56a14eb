/*
 * Holds one upload's result figures; only parallel can be reassigned, and the four trailing fields
 * default to null.
 */
package app.upload

data class FileStatistic(
    val state: Int,
    val uploadType: Int,
    val ossType: Int,
    val fileType: Int,
    val size: Long,
    val duration: Long,
    val speed: Int,
    val fileId: String?=null,
    var parallel: Int?=null,
    val errorMessage:String?=null,
    val targetIp:String?=null
)
