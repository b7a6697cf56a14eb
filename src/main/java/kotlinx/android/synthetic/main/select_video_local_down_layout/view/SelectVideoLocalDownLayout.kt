// The views of layout select_video_local_down_layout that SelectedVideoLocalDownView reads by their
// ids, as the Kotlin Android extensions plugin (not available to this build) would give them.
package kotlinx.android.synthetic.main.select_video_local_down_layout.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.muses.ui.R

val View.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
val View.sv_help: View get() = findViewById(R.id.sv_help)
val View.go_edit: View get() = findViewById(R.id.go_edit)
val View.select_video_tip: View get() = findViewById(R.id.select_video_tip)
