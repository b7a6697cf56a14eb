/*
 * Holds fans-button state: membership flag, fragment manager, optional anchor id and fan info.
 */
package zenlanex

import androidx.fragment.app.FragmentManager
import com.iqiyi.ishow.jalsaria.model.FansInfoData

data class FansBtnInfoItem(val isFans: Boolean, val fmgr: FragmentManager, val anchorId: String?, val fansInfoData: FansInfoData)
