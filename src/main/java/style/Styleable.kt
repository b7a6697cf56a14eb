/*
 * Lets a view take a whole StyleSet through one call.
 */
package style

import com.velreren.qyui.style.StyleSet

interface Styleable {
    fun applyStyle(styleSet: StyleSet)
}
