package zenlanex

import com.iqiyi.ishow.jalsaria.model.FansInfoData

/**
 * The anchor row of the fan-club detail page: the club's fan info.
 */
data class AnchorInfoItem(val info: FansInfoData.FansInfoBean)
