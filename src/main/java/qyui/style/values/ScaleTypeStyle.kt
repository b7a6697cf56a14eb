/*
 * Style whose value is an Android ImageView.ScaleType; the class body is empty.
 */
package qyui.style.values

import android.widget.ImageView
import com.velreren.qyui.style.AbsStyle

class ScaleTypeStyle : AbsStyle<ImageView.ScaleType>() {
}
