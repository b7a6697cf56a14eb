/*
 * Receives the decoded style image from the Fresco pipeline and stores it in stylesDir under the
 * last path segment of iconActive, the name StyleAdapter looks for at start-up. Success sets the
 * param to state 2 with its file path and rebinds the whole list, so the selected row re-applies
 * the filter. A null bitmap, a write error or a fetch failure puts the param back to state 0 and
 * rebinds only the tapped row.
 */
package app.beauty3;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.iqiyi.melmetor.model.BeautyParamInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class StyleImageSubscriber extends BaseBitmapDataSubscriber {

    public final StyleClickListener clickListener;
    public final BeautyParamInfo.BeautyParam param;

    public StyleImageSubscriber(StyleClickListener clickListener, BeautyParamInfo.BeautyParam param) {
        this.clickListener = clickListener;
        this.param = param;
    }

    @Override
    public void onNewResultImpl(@Nullable Bitmap bitmap) {
        // A null result counts as a failure, so the not-downloaded badge returns.
        if (bitmap == null) {
            this.param.state = 0;
            this.clickListener.adapter.notifyItemChanged(this.clickListener.position);
            return;
        }
        String[] split = this.param.iconActive.split(File.separator);
        String fileName = split[split.length - 1];
        String savePath = StyleAdapter.stylesDir + fileName;
        final File file = new File(savePath);
        // Removes any older file of that name before writing.
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                // The bitmap is written inside this callback because it is only valid while the
                // callback runs.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            }
            // State 2 is set only after the write succeeds. After an IOException the row goes back
            // to state 0.
            this.param.state = 2;
            this.param.filePath = savePath;
            this.clickListener.adapter.notifyDataSetChanged();
        } catch (IOException e) {
            e.printStackTrace();
            // Deletes the partial file so a later StyleAdapter start-up does not take it as
            // downloaded.
            file.delete();
            this.param.state = 0;
            this.clickListener.adapter.notifyItemChanged(this.clickListener.position);
        }
    }

    @Override
    public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
        this.param.state = 0;
        this.clickListener.adapter.notifyItemChanged(this.clickListener.position);
    }

}
