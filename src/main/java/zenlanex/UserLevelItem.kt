package zenlanex

import com.iqiyi.ishow.jalsaria.model.JalsaRiaDetail

/**
 * The user's level row of the fan-club detail page.
 */
data class UserLevelItem(val info: JalsaRiaDetail.UserInfoBean)
