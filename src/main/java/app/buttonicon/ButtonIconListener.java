/*
 * Callback receiving the dragged view and the button icon entry that was clicked.
 */
package app.buttonicon;

import android.view.View;

import com.iqiyi.ishow.beans.PlayConfigEntity;

public interface ButtonIconListener {
    void onButtonIconClick(View dragView, PlayConfigEntity.ButtonIcon buttonIcon);
}
