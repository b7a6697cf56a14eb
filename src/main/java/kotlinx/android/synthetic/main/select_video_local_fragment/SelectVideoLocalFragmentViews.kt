// The views of layout select_video_local_fragment that LocalVideoFragment reads by their ids, as the
// Kotlin Android extensions plugin (not available to this build) would give them.
package kotlinx.android.synthetic.main.select_video_local_fragment

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.muses.ui.R

val Fragment.local_all: TextView get() = requireView().findViewById(R.id.local_all)
val Fragment.local_photo: TextView get() = requireView().findViewById(R.id.local_photo)
val Fragment.local_video: TextView get() = requireView().findViewById(R.id.local_video)
val Fragment.layout_photo: View get() = requireView().findViewById(R.id.layout_photo)
val Fragment.layout_video: View get() = requireView().findViewById(R.id.layout_video)
val Fragment.recycler_view: RecyclerView get() = requireView().findViewById(R.id.recycler_view)
val Fragment.no_video_layer: View get() = requireView().findViewById(R.id.no_video_layer)
val Fragment.no_video_tv: TextView get() = requireView().findViewById(R.id.no_video_tv)
// Null once the fragment's view is gone.
val Fragment.content_view: View? get() = view?.findViewById(R.id.content_view)
