package zenlanex

import com.iqiyi.ishow.jalsaria.model.JoinedJalsaRia

/**
 * One joined fan club in the user's list, valid (fansStatus 1) or expired (2).
 */
data class ValidItem(val info: JoinedJalsaRia.JalsaRiaItem)
