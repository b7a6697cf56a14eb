/*
 * Narrows ViewStyleSetRender to ViewGroup views without changing behaviour.
 */
package render2

import android.view.ViewGroup

open class ViewGroupStyleSetRender<V : ViewGroup> : ViewStyleSetRender<V>()
