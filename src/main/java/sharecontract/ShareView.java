package sharecontract;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import org.velreren.android.corejar.deliver.share.ShareBean;

/**
 * The share panel (sharepopup.SharePopupWindow) as its presenter drives it.
 */
public interface ShareView {

    void showInnerImage(Bitmap bitmap, ShareBean shareBean);

    void hideInnerImage();

    boolean showDialog();

    void dismissWithResult(int result);

    void showWithHint(Activity activity, ShareBean shareBean, String hintString);

    void showWithContext(Context context, ShareBean shareBean);
}
