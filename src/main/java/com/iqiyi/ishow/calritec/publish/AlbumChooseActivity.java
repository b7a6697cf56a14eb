/*
 * Lets the user pick images from the device into a four-column grid, with a folder dropdown on the
 * title and a finish button. Intent extras set the preview type, button text, result code and cap,
 * and an optional JSON list preselects earlier choices. onCreate builds the views and starts a
 * MediaStore loader. During the scan, onImageScanned matches rows against the preselected paths,
 * and onAlbumsLoaded rebuilds the selection in its original order and shows the first album.
 * Previews hand both lists over through static ImagePreviewIntent storage. Submitting broadcasts
 * the selection as JSON and closes the screen.
 */
package com.iqiyi.ishow.calritec.publish;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.ImagePreviewIntent;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.calritec.model.AlbumClassItem;
import com.iqiyi.ishow.calritec.model.AlbumImageItem;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.QXTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.album2.AlbumClassAdapter;
import app.base2.BaseTitleBarActivity;
import app.widget.DensityUtils;
import app.notify.NotificationCenter;
import app.util4.AppUtils;

public class AlbumChooseActivity extends BaseTitleBarActivity implements View.OnClickListener, MediaLoaderCallbacks.AlbumLoadListener {
    public static String PREVIEW_TYPE_KEY = "image_preview_type";
    public static String BTN_TEXT_KEY = "image_btn_txt";
    public static String RESULT_CODE_KEY = "result_code";
    public static String MAX_SELECT_KEY = "max_select";
    public RecyclerView recyclerView;
    public AlbumAdapter adapter;
    public QXTitleBar titleBar;
    public ListPopupWindow popupWindow;
    public AlbumClassAdapter folderAdapter;
    /**
     * These defaults are repeated in parseIntent for missing extras.
     */
    public int maxSelect = 9;
    public int previewType = 1002;
    public int resultCode = 10011;
    public String btnText;
    public TextView finishButton;
    /**
     * Preselected items parsed from the intent JSON; needed only until onAlbumsLoaded, which
     * clears it.
     */
    public List<AlbumImageItem> imageItems = new ArrayList<>();
    /**
     * Maps a preselected path to the freshly scanned item for that file, filled during the scan by
     * onImageScanned.
     */
    public Map<String, AlbumImageItem> selectedImages = new HashMap<>();

    @Override
    public void showGlobalDialog(int i, Object... objects) {

    }

    @Override
    public void registerNotifications() {

    }

    @Override
    public void unRegisterNotifications() {

    }

    public AlbumAdapter.SelectionListener selectionListener = new AlbumAdapter.SelectionListener() {
        @Override
        public void onPreviewRequested(int position) {
            // Copies of both lists are stored statically for the preview screen, and
            // onActivityResult reads its selection back. Request code 10001 must match the check
            // there.
            ImagePreviewIntent.storeImageUrls(new ArrayList<>(adapter.getAllImages()), new ArrayList<>(adapter.getSelectedImages()));
            ImagePreviewIntent intent = new ImagePreviewIntent(position);
            intent.setType(previewType);
            intent.setMaxSelectNum(maxSelect);
            if (!TextUtils.isEmpty(btnText)) {
                intent.setBtnTxt(btnText);
            }
            QXRoute.toImagePreviewActivity(AlbumChooseActivity.this, null, intent, 10001);
        }

        @Override
        public void onSelectionChanged() {
            setFinishButtonEnabled(adapter.getSelectedCount() > 0);
        }
    };

    @Override
    public void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.album_recycler_view);
        this.titleBar = (QXTitleBar) findViewById(R.id.album_choose_title);
    }

    /**
     * Relies on recyclerView and titleBar already being found. finishButton is created before
     * setFinishButtonEnabled, which dereferences it.
     */
    public final void initView() {
        initRecyclerView();
        initPopupWindow();
        this.finishButton = new TextView(this);
        this.finishButton.setText(TextUtils.isEmpty(this.btnText) ? getString(R.string.finish) : this.btnText);
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the text is 14dp.
        this.finishButton.setTextSize(1, 14.0f);
        this.finishButton.setTextColor(getResources().getColor(R.color.app_text_secondary_color));
        setFinishButtonEnabled(false);
        this.titleBar.getRightBtnContainer().setVisibility(View.VISIBLE);
        this.titleBar.getRightBtnContainer().addView(this.finishButton);
        // The listener is set on the whole container, whose id onClick matches to submit.
        this.titleBar.getRightBtnContainer().setOnClickListener(this);
        TextView title = this.titleBar.getTitle();
        title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_triangle_down_light, 0);
        title.setOnClickListener(this);
    }

    /**
     * The folder list starts empty and is filled by setAlbumClasses once the scan ends.
     */
    public final void initPopupWindow() {
        ArrayList<AlbumClassItem> albumClassItemList = new ArrayList<>();
        folderAdapter = new AlbumClassAdapter(albumClassItemList, this);
        popupWindow = new ListPopupWindow(this);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setAdapter(folderAdapter);
        popupWindow.setWidth(DensityUtils.getScreenWidth());
        popupWindow.setHeight(DensityUtils.getScreenHeight(this));
        popupWindow.setAnchorView(titleBar.getTitle());
        popupWindow.setModal(true);
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Choosing the folder already shown only closes the popup. Otherwise the grid is
                // refilled from that folder while the adapter's selection is kept, so picks
                // survive a folder switch.
                if (!StringUtils.looseEquals(titleBar.getTitle().getText(), folderAdapter.getItem(position).title)) {
                    adapter.clearImages();
                    folderAdapter.setSelectedPosition(position);
                    titleBar.getTitle().setText(folderAdapter.getItem(position).title);
                    adapter.appendImages(folderAdapter.getSelectedImages());
                }
                popupWindow.dismiss();
            }
        });
    }

    public final void initRecyclerView() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                super.getItemOffsets(outRect, itemPosition, parent);
                // Each cell gets a 5px gap on its left and bottom.
                outRect.left = 5;
                outRect.bottom = 5;
            }
        });
        ArrayList<AlbumImageItem> albumSelectedImageItemList = null;
        // A non-empty string is parsed as a JSON list of AlbumImageItem and becomes the
        // preselection.
        String itemJsonParam = getIntentJsonParam(this.getIntent());
        if (!TextUtils.isEmpty(itemJsonParam)) {

            albumSelectedImageItemList = AppUtils.gson.fromJson(itemJsonParam, new TypeToken<List<AlbumImageItem>>() {
            }.getType());
        }
        if (albumSelectedImageItemList != null) {
            imageItems.addAll(albumSelectedImageItemList);
        }
        // maxSelect is read once here, so later changes to the field do not reach the adapter.
        adapter = new AlbumAdapter(maxSelect);
        adapter.setHasStableIds(true);
        adapter.setSelectionListener(selectionListener);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void parseIntent(Intent intent) {
        super.parseIntent(intent);
        if (intent != null) {
            this.previewType = intent.getIntExtra(PREVIEW_TYPE_KEY, 1002);
            this.btnText = intent.getStringExtra(BTN_TEXT_KEY);
            this.resultCode = intent.getIntExtra(RESULT_CODE_KEY, 10011);
            maxSelect = intent.getIntExtra(MAX_SELECT_KEY, 9);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode2, Intent data) {
        super.onActivityResult(requestCode, resultCode2, data);
        // The selection is restored from the preview whatever the outcome. It is read before the
        // static storage is cleared, and a result of -1 (Activity.RESULT_OK) submits at once.
        if (requestCode == 10001) {
            adapter.restoreSelection(ImagePreviewIntent.getSelectedImages());
            setFinishButtonEnabled(ImagePreviewIntent.getSelectedImages().size() > 0);
            ImagePreviewIntent.clearImageItems();
            if (resultCode2 == -1) {
                submitSelection();
            }
        }
    }

    public final void submitSelection() {
        List<AlbumImageItem> selects = adapter.getSelectedImages();
        if (selects == null) {
            selects = new ArrayList<>();
        }
        // A null selection becomes an empty list, so observers get "[]" rather than "null".
        String json = AppUtils.gson.toJson(selects);
        // Observers of event 1986 receive the caller's result code and the JSON list.
        NotificationCenter.getInstance().notifyObservers(1986, resultCode, json);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.right_btn_container) {
            submitSelection();
        } else if (v.getId() == R.id.title) {
            if (popupWindow == null) {
                return;
            }
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                popupWindow.show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_choose);
        initView();
        startImageLoader();
    }

    public void startImageLoader() {
        MediaLoaderCallbacks mediaLoaderCallbacks = new MediaLoaderCallbacks(this, this);
        // Loader id 0, with this activity as both context and listener.
        getSupportLoaderManager().initLoader(0, null, mediaLoaderCallbacks);
    }

    public final void loadAdapterItems(ArrayList<AlbumImageItem> images) {
        adapter.appendImages(images);
    }

    public final void setFinishButtonEnabled(boolean enable) {
        if (enable) {
            finishButton.setTextColor(getResources().getColor(R.color.app_text_secondary_color));
        } else {
            // Disabled text is grey.
            finishButton.setTextColor(Color.parseColor("#ffbebebe"));
        }
        finishButton.setEnabled(enable);
    }


    @Override
    public void onImageScanned(AlbumImageItem item) {
        // Called for each scanned image before onAlbumsLoaded. The first preselected entry with
        // the same path marks the new item selected and maps the path to it.
        if (imageItems == null) return;
        for (int i = 0; i < imageItems.size(); i++) {
            if (imageItems.get(i).path.equals(item.path)) {
                item.isSelect = true;
                selectedImages.put(imageItems.get(i).path, item);
                break;
            }
        }
    }

    @Override
    public void onAlbumsLoaded(ArrayList<AlbumClassItem> albums) {
        if (albums != null && albums.size() > 0) {
            // With a preselection present, the current selection is dropped so it can be rebuilt
            // from that preselection.
            if (!imageItems.isEmpty()) {
                adapter.getSelectedImages().clear();
            }
            // re-select the images passed in, in their original order
            for (int i = 0; i < imageItems.size(); i++) {
                // addSelectedItem skips null, so preselected files missing from the scan are left
                // out while the rest keep their order. For [A, B, C] with B missing, A goes to 0
                // and C to min(2, 1) = 1, giving [A, C].
                adapter.addSelectedItem(selectedImages.get(imageItems.get(i).path), i);
            }
            adapter.clearImages();
            // A rescan brings new items, so a kept selection moves onto them by path.
            for (AlbumImageItem image : albums.get(0).getImages()) {
                int index = adapter.indexOfSelected(image);
                if (index >= 0) {
                    image.isSelect = true;
                    // Replacing at the same index keeps each badge number unchanged.
                    adapter.getSelectedImages().set(index, image);
                }
            }
            // Shows the first album, which the loader fills with every listed image.
            loadAdapterItems(albums.get(0).getImages());
            folderAdapter.setAlbumClasses(albums);
        }
        // Runs even when no albums arrive, so a preselection is applied at most once.
        imageItems.clear();
        selectedImages.clear();
    }
}
