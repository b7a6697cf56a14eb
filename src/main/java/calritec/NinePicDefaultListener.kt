/*
 * Supplies empty delete and click handlers, so subclasses of the photo callback override only what
 * they need.
 */
package calritec

import com.iqiyi.ishow.beans.calritec.NinePicModel
import com.iqiyi.ishow.calritec.view.NinePicLayout

abstract class NinePicDefaultListener : NinePicLayout.PhotoClickCallback {
    override fun onItemDelete(item: NinePicModel) {
    }

    override fun onItemClick(position: Int, item: NinePicModel) {
    }
}
