/*
 * String-valued style with a reassignable concurrent map of instances keyed by string, initial
 * capacity 8.
 */
package qyui.style.values

import com.velreren.qyui.style.AbsStyle
import java.util.concurrent.ConcurrentHashMap

class StringStyle : AbsStyle<String>() {

    companion object {
        private const val serialVersionUID = 1L
        @JvmField
        var instances = ConcurrentHashMap<String, StringStyle>(8)
    }

}
