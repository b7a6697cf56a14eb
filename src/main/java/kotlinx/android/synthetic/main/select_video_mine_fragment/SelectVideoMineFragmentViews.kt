// The views of layout select_video_mine_fragment that VideoListFragment reads by their ids, as the
// Kotlin Android extensions plugin (not available to this build) would give them.
package kotlinx.android.synthetic.main.select_video_mine_fragment

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.muses.ui.R

val Fragment.video_recycler_View: RecyclerView get() = requireView().findViewById(R.id.video_recycler_View)
val Fragment.no_video_layer: View get() = requireView().findViewById(R.id.no_video_layer)
val Fragment.no_video_tv: TextView get() = requireView().findViewById(R.id.no_video_tv)
val Fragment.sv_retry: TextView get() = requireView().findViewById(R.id.sv_retry)
