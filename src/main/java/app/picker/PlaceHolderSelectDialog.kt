/*
 * Shows a grid of local pictures in a dialog, where the user can add one by camera or gallery,
 * select one, then preview it, delete it or toggle its use. A LocalPicViewModel scoped to the host
 * activity holds the list and selection state. The dialog observes that model's picture list and
 * mode LiveData and redraws the grid and bottom bar from them. Grid taps go from PicAdapter to
 * showAddDialog or selectPic, and bottom-bar taps go through onClick into the view model. Camera
 * and gallery results come back through onActivityResult as new items. The camera output Uri is
 * saved with the instance state so that a result can still be handled after the dialog is
 * recreated.
 */
package app.picker

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base2.BaseDialogFragment
import app.widget.DensityUtils
import app.localpic.LocalPicViewModel
import app.log10.DrawableUtils
import app.permission.PermissionHelper
import app.startup.AppHolder
import app.util4.MediaUtils
import app.util4.TempImageUtils
import app.util4.ToastHelper
import app.widget.PhotoChangeDialog
import com.iqiyi.ishow.core.aroute.QXRoute
import com.iqiyi.ishow.core.aroute.intent.ImagePreviewIntent
import com.iqiyi.ishow.utils.StringUtils
import com.iqiyi.melmetor.R

class PlaceHolderSelectDialog : BaseDialogFragment(), View.OnClickListener {

    private var picRecycler: RecyclerView? = null
    private var bottomBarGroup: Group? = null

    private var previewView: TextView? = null
    private var deleteView: TextView? = null
    private var placeholderView: TextView? = null

    private var adapter: PicAdapter? = null
    private var viewModel: LocalPicViewModel? = null

    /**
     * Output location handed to the camera app; onActivityResult reads the captured image's
     * location from this field rather than from the result Intent.
     */
    private var cameraUri: Uri? = null

    private var useListener: PlaceHolderUseListener? = null

    private val grayColor = Color.parseColor("#999999")
    private val darkColor = Color.parseColor("#333333")
    private val purpleColor = Color.parseColor("#bd67ff")
    /**
     * These fields are computed during construction, before the fragment is attached, so they use
     * the application context instead of the fragment's.
     */
    private val radiusPx = DensityUtils.dpToPx(AppHolder.appContext, 20f)
    private val grayBg = DrawableUtils.createSolidGradient(null, radiusPx, Color.parseColor("#cccccc"))
    private val purpleBg = DrawableUtils.createSolidGradient(null, radiusPx, purpleColor)
    private val redBg = DrawableUtils.createSolidGradient(null, radiusPx, Color.parseColor("#ff3b30"))

    companion object {
        private const val REQUEST_GALLERY = 100
        private const val REQUEST_CAMERA = 105
        private const val KEY_CAMERA_URI = "camera_uri"

        @JvmStatic
        fun newInstance(): PlaceHolderSelectDialog {
            return PlaceHolderSelectDialog()
        }
    }

    override fun findViews(view: View) {
        bottomBarGroup = view.findViewById(R.id.group_bottom_bar)
        previewView = view.findViewById(R.id.tv_preview)
        deleteView = view.findViewById(R.id.tv_del)
        placeholderView = view.findViewById(R.id.tv_use_placeholder)
        picRecycler = view.findViewById(R.id.rv_pic)

        val closeView = view.findViewById<View>(R.id.iv_close)
        closeView?.setOnClickListener(this)

        picRecycler?.setHasFixedSize(true)
        picRecycler?.layoutManager = GridLayoutManager(context, 4)
        // Position 0 is the "add picture" tile
        adapter = PicAdapter { position, item ->
            if (position == 0) {
                showAddDialog()
            } else {
                if (position == 0) {
                    showAddDialog()
                } else {
                    selectPic(item)
                }
            }
        }
        picRecycler?.adapter = adapter

        // The observers write into adapter, so the adapter has to exist before they are
        // registered.
        observeViewModel()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picks are ignored. A camera result takes its Uri from cameraUri and
        // a gallery result from the returned Intent's data. Any other request code leaves uri
        // null, so the method returns.
        if (resultCode != Activity.RESULT_OK) return
        var uri: Uri? = null
        if (requestCode == REQUEST_CAMERA) {
            uri = cameraUri
        } else if (requestCode == REQUEST_GALLERY) {
            uri = data?.data
        }
        if (uri == null) return
        // The Uri is turned into a file path before it is stored as a new item in the view model.
        viewModel?.addPicItem(PicItem(MediaUtils.getFilePathFromUri(context, uri), false))
    }

    override fun onClick(v: View?) {
        // Ignores clicks that arrive after the fragment has been removed and no longer has a
        // context.
        if (!isAdded) return
        when (v?.id) {
            R.id.iv_close -> {
                dismiss()
            }
            R.id.tv_del -> {
                viewModel?.removeSelectedItem()
            }
            R.id.tv_use_placeholder -> {
                val current = viewModel
                if (current != null) {
                    val selected = current.getSelectedItem()
                    // Works as a toggle: use is true when the selected item's path differs from
                    // the current key and false when it matches. For example, with current key
                    // "a.jpg", selecting "b.jpg" gives use = true, while selecting "a.jpg" again
                    // gives use = false.
                    val use = current.getSelectedItem()?.filePath != current.getCurrentPicKey()
                    current.applyItemUse(selected, use)
                    // The listener is told whether a key is still set after the change. The dialog
                    // closes only in that case, so cancelling use leaves it open.
                    useListener?.onUseChanged(current.getCurrentPicKey() != null)
                    if (current.getCurrentPicKey() != null) {
                        dismiss()
                    }
                }
            }
            R.id.tv_preview -> {
                val selected = viewModel?.getSelectedItem()
                if (selected != null) {
                    // The path is stored before the preview screen is launched, and that screen
                    // receives an otherwise empty intent.
                    ImagePreviewIntent.storeImageUrl(selected.filePath)
                    QXRoute.toImagePreviewActivity(context, ImagePreviewIntent())
                }
            }
        }
    }

    override fun onConfigWindow(lp: WindowManager.LayoutParams) {
        super.onConfigWindow(lp)
        lp.gravity = Gravity.CENTER
        // Fixed 324 x 349 dp window centred on screen, converted to pixels for the current
        // density.
        lp.width = DensityUtils.dpToPx(context, 324f)
        lp.height = DensityUtils.dpToPx(context, 349f)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Restores the camera Uri only while the field is still empty, so a value already set in
        // this instance is kept. On first creation savedInstanceState is null and the field stays
        // null.
        if (cameraUri == null) {
            cameraUri = savedInstanceState?.getParcelable<Uri>(KEY_CAMERA_URI)
        }
        return layoutInflater.inflate(R.layout.dialog_place_holder_select, container, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Paired with the restore in onCreateView, so that a capture started before recreation can
        // still be matched to its output location.
        outState.putParcelable(KEY_CAMERA_URI, cameraUri)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view model belongs to the activity and outlives the dialog, so the selection is
        // cleared here rather than carried into a later dialog.
        viewModel?.clearSelection()
    }

    fun selectPic(picItem: PicItem) {
        viewModel?.selectItem(picItem)
    }

    fun openCamera() {
        if (!isAdded) return
        // Each capture gets a fresh temporary Uri, which is the location onActivityResult later
        // reads.
        cameraUri = TempImageUtils.createTempImageUri(context)
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // On Android 10 and later, when the app is not using legacy external storage, the camera
        // app is also given read access to the output Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri)
        startActivityForResult(cameraIntent, REQUEST_CAMERA)
    }

    fun openGallery() {
        PermissionHelper.requestWithReason(
            activity,
            arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE),
            StringUtils.getStringSafe(context, R.string.perm_tips_storage),
            object : PermissionHelper.PermissionCallback() {
                override fun permissionGranted() {
                    // The permission result can arrive after the dialog is gone, so the picker is
                    // launched only while the fragment is still added.
                    if (!isAdded) return
                    MediaUtils.pickImageFragment(this@PlaceHolderSelectDialog, REQUEST_GALLERY, 0)
                }
            })
    }

    fun showAddDialog() {
        // While the view model reports a current picture, adding is refused with a toast and no
        // chooser is shown.
        if (viewModel?.hasCurrentPic() == true) {
            ToastHelper.showText("垫片生效中，无法进行添加操作")
            return
        }
        val dialog = PhotoChangeDialog(context, false)
        // 0 = take a photo, 1 = pick from the gallery
        dialog.setListener { pickType ->
            if (pickType == 0) {
                // Only permissions not yet granted are requested; if none remain, the camera opens
                // at once.
                val cameraPermissions = PermissionHelper.filterNotGranted(context, arrayOf(Manifest.permission.CAMERA))
                if (cameraPermissions.isEmpty()) {
                    openCamera()
                } else {
                    PermissionHelper.requestWithReason(activity, cameraPermissions, StringUtils.getStringSafe(context, R.string.perm_tips_camera), object : PermissionHelper.PermissionCallback() {
                        override fun permissionGranted() {
                            openCamera()
                        }
                    })
                }
            } else if (pickType == 1) {
                openGallery()
            }
        }
        dialog.show()
    }

    fun observeViewModel() {
        // Scoped to the host activity, so this instance and its data survive the dialog's
        // dismissal.
        viewModel = ViewModelProvider(requireActivity()).get(LocalPicViewModel::class.java)
        viewModel?.picListData?.observe(this) { picItems ->
            updatePicList(picItems)
        }
        viewModel?.modeData?.observe(this) { state ->
            updateBottomBar(state)
        }
        // Runs after both observers are registered, so they are in place for whatever the load
        // publishes.
        viewModel?.loadPicList()
    }

    fun updatePicList(picItems: List<PicItem>) {
        adapter?.setPics(picItems)

        // A list of one entry holds only the add tile, so the bar is hidden. updateBottomBar also
        // sets this visibility, and whichever observer runs last decides it.
        bottomBarGroup?.visibility = if (picItems.size == 1) View.GONE else View.VISIBLE
    }

    // 0: hidden, 1: nothing selected, 2: selection can be used, 3: selection is in use
    fun updateBottomBar(state: Int) {
        // States 1 and 3 clear the listeners on greyed buttons, so taps on them never reach
        // onClick. Unknown values hide the bar, the same as state 0.
        when (state) {
            0 -> {
                bottomBarGroup?.visibility = View.GONE
            }
            1 -> {
                bottomBarGroup?.visibility = View.VISIBLE
                previewView?.setTextColor(grayColor)
                deleteView?.setTextColor(grayColor)
                placeholderView?.background = grayBg
                previewView?.setOnClickListener(null)
                deleteView?.setOnClickListener(null)
                placeholderView?.setOnClickListener(null)
            }
            2 -> {
                bottomBarGroup?.visibility = View.VISIBLE
                previewView?.setTextColor(darkColor)
                deleteView?.setTextColor(purpleColor)
                placeholderView?.background = purpleBg
                placeholderView?.text = "使用垫片"
                previewView?.setOnClickListener(this)
                deleteView?.setOnClickListener(this)
                placeholderView?.setOnClickListener(this)
            }
            3 -> {
                bottomBarGroup?.visibility = View.VISIBLE
                previewView?.setTextColor(darkColor)
                deleteView?.setTextColor(grayColor)
                placeholderView?.background = redBg
                placeholderView?.text = "取消使用垫片"
                previewView?.setOnClickListener(this)
                deleteView?.setOnClickListener(null)
                placeholderView?.setOnClickListener(this)
            }
            else -> {
                bottomBarGroup?.visibility = View.GONE
            }
        }
    }

    /**
     * Returns this so it can be chained after newInstance().
     */
    fun setUseListener(listener: PlaceHolderUseListener): PlaceHolderSelectDialog {
        useListener = listener
        return this
    }
}
