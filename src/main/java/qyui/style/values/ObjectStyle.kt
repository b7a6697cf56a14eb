/*
 * Open AbsStyle over Any? that declares no cache, unlike its subclass ObjectGroupStyle.
 */
package qyui.style.values

import com.velreren.qyui.style.AbsStyle

open class ObjectStyle : AbsStyle<Any?>() {
    companion object {
        private const val serialVersionUID = 1L
    }
}
