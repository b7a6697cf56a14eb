/*
 * Callback that shows a given object in an ImageView, as the implementer chooses.
 */
package app.widget;

import android.widget.ImageView;

/**
 * 图片绑定接口
 */

public interface ImageDisplayer {

    void display(Object target, ImageView imageView);
}
