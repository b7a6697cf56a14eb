package share.channel;

import android.content.Context;
import android.graphics.Bitmap;

import app.image2.ImageCallback;
import com.velreren.share.ShareBizHelper;
import org.velreren.android.corejar.deliver.share.ShareBean;
import share3.ShareUtils;
import sharelog.ShareLog;

/**
 * 加载网络图片的回调接口 将加载成功的图片转换为Bitmap提供分享
 */
public class ImageLoadCallback implements ImageCallback {
    public final WeixinShareHandler shareHandler;
    public final Context context;
    public final ShareBean bean;
    public final String imagePath;

    public ImageLoadCallback(WeixinShareHandler shareHandler, Context context, ShareBean bean, String imagePath) {
        this.shareHandler = shareHandler;
        this.context = context;
        this.bean = bean;
        this.imagePath = imagePath;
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
