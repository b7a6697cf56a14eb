/*
 * Row data for FansMedalAdapter: a non-empty fansExpireMedal shows that image instead of the medal
 * grid.
 */
package zenlanex

import androidx.fragment.app.FragmentManager
import com.iqiyi.ishow.jalsaria.model.JalsaRiaDetail

data class FansMedalInfoItem(
    val fansInfoBean: List<JalsaRiaDetail.FansMedalListBean?>?,
    val fansExpireMedal: String?,
    val isFans: String?,
    val anchorId: String?,
    val anchorName: String?,
    val fmgr: FragmentManager
)
