package share.channel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velreren.share.R;

import app.widget.DensityUtils;
import share3.ShareUtils;

public class MergeIconTask implements Runnable {

    public final ImageLoadCallback parent;
    public final Bitmap icon;

    public MergeIconTask(ImageLoadCallback parent, Bitmap icon) {
        this.parent = parent;
        this.icon = icon;
    }

    @Override
    public void run() {
        Bitmap watermarkBitmap = BitmapFactory.decodeResource(parent.context.getResources(), R.drawable.share_iqiyi_shortcut_logo);
        //对图标和logo进行缩放
        Bitmap dstBitmap = ShareUtils.scaleBitmap(icon,
                DensityUtils.dpToPx(parent.context, 48.0F),
                DensityUtils.dpToPx(parent.context, 48.0F));
        watermarkBitmap = ShareUtils.scaleBitmap(watermarkBitmap,
                DensityUtils.dpToPx(parent.context, 48.0F),
                DensityUtils.dpToPx(parent.context, 48.0F));

        //图标和logo进行合并操作
        Bitmap finalBitmap = parent.shortcut.mergeBitmaps(parent.context, dstBitmap, watermarkBitmap);
        parent.shortcut.compressAndCreateShortcut(parent.context, parent.shortcut.shortcutIntentData,
                parent.shortcut.shortcutName, finalBitmap);
    }
}
