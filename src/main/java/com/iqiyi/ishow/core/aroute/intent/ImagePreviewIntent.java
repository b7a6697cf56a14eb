/*
 * Passes preview or picker settings per instance: start position, maximum selectable count,
 * request type and button text. The image lists themselves live in two static lists shared by
 * every instance. Callers fill them with storeImageUrl, storeImageUrls or saveSelectedImages
 * before opening the page, and empty them with clearImageItems. Because the lists are static, a
 * later store replaces whatever an earlier caller left.
 */
package com.iqiyi.ishow.core.aroute.intent;

import com.iqiyi.core.route.bean.BaseIntent;
import com.iqiyi.ishow.beans.imagePreview.ImageItem;
import com.iqiyi.ishow.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 预览页面传参
 */
public class ImagePreviewIntent extends BaseIntent {
    public static final int TYPE_PREVIEW = 1001;
    public static final int TYPE_IMAGE_PICKER = 1002;

    /**
     * Shared by all instances; the static getters hand out these same lists, so a caller's edits
     * change what every later reader sees.
     */
    private static List<ImageItem> selectedImages = new ArrayList<>();
    private static List<ImageItem> imageItems = new ArrayList<>();


    {
        // Every instance starts at position 0, up to 9 selections and TYPE_PREVIEW. The
        // one-argument constructor then overrides position, since constructor bodies run after
        // initializers.
        position = 0;
        maxSelectNum = 9;
        type = TYPE_PREVIEW;
    }

    public ImagePreviewIntent(){  }
    public ImagePreviewIntent(int position) {
        this.position = position;
    }

    private int position;
    private int maxSelectNum ;//限制选择个数
    private int type ;//请求类型
    private String btnTxt;
    public static List<ImageItem> getImageItems() {
        return imageItems;
    }

    public static List<ImageItem> getSelectedImages() {
        return selectedImages;
    }

    public static void clearImageItems() {
        imageItems.clear();
        selectedImages.clear();
    }
    public String getBtnTxt() {
        return btnTxt;
    }

    public void setBtnTxt(String btnTxt) {
        this.btnTxt = btnTxt;
    }

    /**
     * A null list is ignored and the old selection stays. Otherwise the selection is replaced, and
     * imageItems is left as it was.
     */
    public static void saveSelectedImages(List<ImageItem> list) {
        if (list == null) return;
        selectedImages.clear();
        selectedImages.addAll(list);
    }

    /**
     * Passes the URL through StringUtils.nullToEmpty, wraps it as a single item and stores it with
     * no selection. Because storeImageUrls clears both lists first, this also drops any earlier
     * selection.
     */
    public static void storeImageUrl(String url) {
        List<ImageItem> entityList = new ArrayList<>();
        ImageItem item = new ImageItem(StringUtils.nullToEmpty(url));
        entityList.add(item);
        storeImageUrls(entityList, null);
    }

    /**
     * A null list returns before anything is cleared. Otherwise both lists are emptied first, so a
     * null selectedList leaves the selection empty. For example, storing 3 items with a 1-item
     * selection leaves imageItems at size 3 and selectedImages at size 1.
     */
    public static void storeImageUrls(List<ImageItem> list, List<ImageItem> selectedList) {
        if (list == null) return;
        clearImageItems();
        imageItems.addAll(list);
        if (selectedList == null) return;
        selectedImages.addAll(selectedList);
    }
    public int getMaxSelectNum() {
        return maxSelectNum;
    }

    public void setMaxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
    }

    public int getPosition() {
        return position;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
