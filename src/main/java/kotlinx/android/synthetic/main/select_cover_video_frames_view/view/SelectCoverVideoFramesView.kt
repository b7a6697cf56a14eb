// The views of layout select_cover_video_frames_view that VideoFramesView reads by their ids, as the
// Kotlin Android extensions plugin (not available to this build) would give them.
package kotlinx.android.synthetic.main.select_cover_video_frames_view.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.muses.ui.R

val View.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
