package share.channel;

import android.content.Context;
import android.graphics.Bitmap;

import com.velreren.share.ShareBizHelper;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.imageloader.AbstractImageLoader;

public class ImageLoadCallback implements AbstractImageLoader.ImageLoadListener {

    public final ShortcutShare shortcut;
    public final Context context;
    public final ShareBean bean;

    public ImageLoadCallback(ShortcutShare shortcut, Context context, ShareBean bean) {
        this.shortcut = shortcut;
        this.context = context;
        this.bean = bean;
    }

    @Override
    public void onErrorResponse(int arg0) {
        shortcut.shareWithDefaultIcon(context, bean);
    }

    @Override
    public void onSuccessResponse(Bitmap arg0, String s) {
        ShareBizHelper.runOnShareThread(new MergeIconTask(this, arg0));
    }
}
