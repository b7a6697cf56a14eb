/*
 * Select-cover screen that creates its own SelectEditorCoverViewModel and hands it to the base
 * SelectCoverFragment through getViewModel; its view setup and teardown only defer to the base
 * class.
 */
package app.selectcover

import android.os.Bundle
import android.view.View
import com.iqiyi.muses.ui.selectcover.videocover.SelectEditorCoverViewModel
import selectcover.SelectCoverFragment

class EditorCoverFragment : SelectCoverFragment() {

    private val viewModel = SelectEditorCoverViewModel()

    override fun getViewModel(): SelectEditorCoverViewModel = viewModel

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
