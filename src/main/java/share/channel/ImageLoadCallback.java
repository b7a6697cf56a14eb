package share.channel;

import android.content.Context;
import android.graphics.Bitmap;

import app.image2.ImageCallback;
import com.velreren.share.ShareBizHelper;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import share3.ShareUtils;
import sharelog.ShareLog;

/**
 * 加载网络图片的回调接口 将加载成功的图片转换为Bitmap提供分享
 * (for a shortcut, or for a WeChat share; the other one's fields stay null)
 */
public class ImageLoadCallback implements AbstractImageLoader.ImageLoadListener, ImageCallback {

    public final ShortcutShare shortcut;
    public final WeixinShareHandler shareHandler;
    public final Context context;
    public final ShareBean bean;
    public final String imagePath;

    public ImageLoadCallback(ShortcutShare shortcut, Context context, ShareBean bean) {
        this.shortcut = shortcut;
        this.shareHandler = null;
        this.context = context;
        this.bean = bean;
        this.imagePath = null;
    }

    public ImageLoadCallback(WeixinShareHandler shareHandler, Context context, ShareBean bean, String imagePath) {
        this.shortcut = null;
        this.shareHandler = shareHandler;
        this.context = context;
        this.bean = bean;
        this.imagePath = imagePath;
    }

    @Override
    public void onErrorResponse(int arg0) {
        shortcut.shareWithDefaultIcon(context, bean);
    }

    @Override
    public void onSuccessResponse(Bitmap arg0, String s) {
        ShareBizHelper.runOnShareThread(new MergeIconTask(this, arg0));
    }

    @Override
    public void onSuccess(String imgUrl, final Bitmap scaledBmp) {
        // Compression is moved off the loader's callback thread onto the share thread.
        Runnable runnable = new BitmapRunnable(this, scaledBmp);
        ShareBizHelper.runOnShareThread(runnable);
    }

    @Override
    public void onError(String imgUrl) {
        ShareLog.log("ShareWeiXin---> ", "load iamge error");
        // Closes the dialog opened in shareConditionAndCall. The error extra includes the image
        // path.
        ShareUtils.dismissLoadingDialog();
        shareHandler.reportShareError(bean, "load_error_" + imagePath);
    }
}
