/*
 * Lets the user pick a local image, frame part of it in a ScalableImageView and save that part as
 * a PNG cover. On resume with no image chosen it shows a LocalMediaFragment, and picking an item
 * there loads the image and hides the list. saveCover crops the decoded bitmap to the framed area
 * on the IO dispatcher, then reports a CoverConfig or null on the UI thread.
 */
package app.selectcover

import android.graphics.BitmapFactory
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import app.ext.cropBitmap
import app.ext.loadImage
import app.ext.runOnUiThread
import app.ext.saveBitmap
import app.info2.AppContextHolder
import app.media.util.MediaUtils
import app.prefs.MusesPaths
import app.ui.BaseFragment
import com.iqiyi.muses.ui.R
import com.iqiyi.muses.ui.data.MediaItem
import com.iqiyi.muses.ui.data.MediaType
import com.iqiyi.muses.ui.init.CoverConfig
import com.iqiyi.muses.ui.view.scalable.ScalableImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import localmedia.LocalMediaFragment
import muses.launcher.MediaType2
import java.io.File

class ImageCoverFragment : BaseFragment(), View.OnClickListener {

    /**
     * Empty until an image is chosen; onResume uses that to decide between showing the picker and
     * reloading the image.
     */
    var imagePath = ""
    /**
     * Width and height are read only in initView, so they must be set before the view is created;
     * the defaults give a 9:16 frame.
     */
    var imageWidth = 1080
    var imageHeight = 1920
    /**
     * Created once on first use; the null check keeps later calls from adding a second list
     * fragment or a second observer.
     */
    private var mediaFragment: LocalMediaFragment? = null

    override fun getLayoutId(): Int = com.iqiyi.muses.ui.R.layout.select_cover_image_fragment

    private fun showMediaList() {
        if (mediaFragment == null) {
            mediaFragment = LocalMediaFragment().apply {
                mediaType = MediaType.LOCAL_IMAGE
            }
            requireActivity().supportFragmentManager.beginTransaction()
                .replace(R.id.mediaList, mediaFragment!!)
                .commit()
            observeMediaSelection()
        }
        requireView().findViewById<FragmentContainerView>(R.id.mediaList).visibility = View.VISIBLE
    }

    private fun observeMediaSelection() {
        // The observer is tied to this fragment's lifecycle, and every selection goes straight to
        // loadImage.
        mediaFragment?.mediaItemLiveData?.observe(this, object : Observer<MediaItem> {
            override fun onChanged(item: MediaItem) {
                loadImage(item.path)
            }
        })
    }

    private fun loadImage(path: String) {
        val size = MediaUtils.readImageSize(path)
        imagePath = path
        requireView().findViewById<ScalableImageView>(R.id.imageView).updateViewSize(size.width, size.height)
        requireView().findViewById<ScalableImageView>(R.id.imageView)
            .loadImage(path, size.width.coerceAtLeast(size.height))
        requireView().findViewById<FragmentContainerView>(R.id.mediaList).visibility = View.GONE
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<ScalableImageView>(R.id.imageView).apply {
            setAspectSize(imageWidth, imageHeight) // 默认9：16
        }
        requireView().findViewById<LinearLayout>(R.id.changeImage).setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        if (imagePath.isEmpty()) {
            showMediaList()
        } else {
            // post queues the reload on the view's message queue, so it runs after the current
            // resume work has finished.
            requireView().findViewById<ScalableImageView>(R.id.imageView).post {
                loadImage(imagePath)
            }
        }
    }

    override fun onClick(v: View) {
        when (v) {
            requireView().findViewById<LinearLayout>(R.id.changeImage) -> {
                showMediaList()
            }
        }
    }

    fun saveCover(action: (CoverConfig?) -> Unit) {
        lifecycleScope.launch(Dispatchers.IO) {
            // The timestamp in the name gives each save its own file.
            val saveFile =
                MusesPaths.getMusesExternalMediaDir(AppContextHolder.getAppContext()!!)?.absolutePath + File.separator + "cover_" + System.currentTimeMillis() + ".png"
            // If the image cannot be decoded, nothing is written, so the readability check below
            // fails and action receives null.
            BitmapFactory.decodeFile(imagePath)?.let {
                // The selection is fractional, so it is scaled by the bitmap size: (0.1, 0.2, 0.9,
                // 0.8) on a 1000x2000 bitmap gives Rect(100, 400, 900, 1600).
                val rectF = requireView().findViewById<ScalableImageView>(R.id.imageView).getSelectedRectF()
                val rect = Rect(
                    (rectF.left * it.width).toInt(),
                    (rectF.top * it.height).toInt(),
                    (rectF.right * it.width).toInt(),
                    (rectF.bottom * it.height).toInt(),
                )
                val cropBitmap = it.cropBitmap(rect)
                cropBitmap.saveBitmap(saveFile)
            }
            runOnUiThread {
                // Checking the file on disk, not the crop result, means any failure to decode or
                // write ends in action(null).
                if (MediaUtils.isReadableFile(saveFile)) {
                    action(CoverConfig(MediaType2.IMAGE, 0, saveFile))
                } else {
                    action(null)
                }
            }
        }
    }
}
