/*
 * Reports resource use, such as the output or publish of a resource, as flat parameters instead of
 * QoS JSON, so no common fields are added. Each report resolves a resource id and posts with
 * delay.
 */
package app.stats2

import app.resource.ResIdParser
import com.iqiyi.muses.statistics.data.ResType
import muses.MusesResData
import muses.UsingStep

class ResourceStats(stats: MusesStats) : BaseSender<MusesResData>(stats) {

    override val url = "http://stats.example/evt"

    override fun toParamsMap(data: MusesResData): Map<String, String> {
        // CUSTOM_RES sends its resName ("" if null) as the type; any other type sends its biValue
        // as text.
        val matType = if (data.resType == ResType.CUSTOM_RES) data.resName ?: "" else data.resType.biValue.toString()
        return mapOf(
            "ct" to "musesuse",
            "t" to "11",
            "v" to (stats.infoProvider?.version ?: ""),
            "pu" to (stats.infoProvider?.userId ?: ""),
            "sdkv" to "2.12.5.4",
            "diy_entry" to (stats.infoProvider?.source ?: ""),
            "diy_pkgp1" to (stats.infoProvider?.packageName ?: ""),
            "diy_mat_id" to data.resId,
            "diy_timing" to data.usingStep.value.toString(),
            "diy_mat_type" to matType,
        )
    }

    /**
     * 上报输出
     *
     * @param resType 资源类型
     */
    fun reportOutput(resType: ResType, resPath: String?, resId: String?, resName: String? = null) {
        // An id parsed from resPath takes precedence over resId; if neither yields an id, nothing
        // is sent.
        val musesId = ResIdParser.parseMusesId(resPath)
        val resourceId = musesId?.toString() ?: resId
        resourceId?.let {
            // true selects the 3_000 delay in BaseSender.send.
            send(MusesResData(it, resType, UsingStep.OUTPUT, resName), true)
        }
    }

    /**
     * 上报上传
     *
     * @param resType 资源类型
     */
    fun reportPublish(resType: ResType, resPath: String?, resId: String?, resName: String? = null) {
        // Resolves the id the same way as reportOutput, but uses the PUBLISH step.
        val musesId = ResIdParser.parseMusesId(resPath)
        val resourceId = musesId?.toString() ?: resId
        resourceId?.let {
            send(MusesResData(it, resType, UsingStep.PUBLISH, resName), true)
        }
    }
}
