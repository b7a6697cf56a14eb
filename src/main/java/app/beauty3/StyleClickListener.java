/*
 * Handles a tap on a style icon. It makes the tapped position the selection, runs the
 * advanced-beauty check, saves the key, then acts on the download state. State 0 moves to 1 and
 * fetches iconActive through the Fresco image pipeline, with StyleImageSubscriber receiving the
 * bitmap on the UI thread. State 2 restores the saved strength and posts ScrollRunnable. A final
 * full rebind lets StyleAdapter re-apply the filter and the strength bar for the new selection.
 */
package app.beauty3;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import app.beauty2.BeautyFilterDialog;
import app.log10.TextFormat;
import app.util4.AppPreferences;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.melmetor.R;
import com.iqiyi.melmetor.model.BeautyParamInfo;

public class StyleClickListener implements View.OnClickListener {

    public final StyleAdapter adapter;
    public final int position;
    public final StyleAdapter.StyleViewHolder holder;
    public final BeautyParamInfo.BeautyParam param;

    public StyleClickListener(StyleAdapter adapter, int position, StyleAdapter.StyleViewHolder holder, BeautyParamInfo.BeautyParam param) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
        this.param = param;
    }

    @Override
    public void onClick(View v) {
        // selectedIndex changes before the check, so it stays at the tapped position even when the
        // check ends the click and no rebind follows.
        adapter.selectedIndex = position;
        final BeautyParamInfo.BeautyParam tab = adapter.params.get(adapter.selectedIndex);
        if (!BeautyFilterDialog.checkAdvancedBeauty(adapter.context, holder.itemView, tab.advanced, String.format(adapter.context.getString(R.string.advanced_require_tip), adapter.context.getString(R.string.set_text)))) {
            return;
        }
        AppPreferences.getInstance().putStringValue("key_style_select", tab.key);
        // state: 0 not downloaded, 1 downloading, 2 downloaded
        if (tab.state == 0) {
            // Marking state 1 before the fetch makes the rebind below show the spinner, and a
            // second tap on the row falls to the last branch instead of fetching again.
            tab.state = 1;
            Uri uri = Uri.parse(tab.iconActive);
            ImageDecodeOptions decodeOptions = ImageDecodeOptions.newBuilder().build();
            final ImageRequest imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(uri)
                    .setImageDecodeOptions(decodeOptions)
                    .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                    .setProgressiveRenderingEnabled(false)
                    .build();
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(imageRequest, adapter.context);
            dataSource.subscribe(new StyleImageSubscriber(this, tab), UiThreadImmediateExecutorService.getInstance());
        } else if (tab.state == 2) {
            // Saved strength for this key, falling back to the param's val.
            adapter.strengthBar.setProgress(AppPreferences.getInstance().getIntValue("key_style_name_strength_" + tab.key, TextFormat.parseInt(tab.val)));
            adapter.strengthBar.post(new ScrollRunnable(this));
        } else if (TextUtils.equals(param.key, "-1") || TextUtils.equals(param.sliders, "0") || param.state != 2) {
            adapter.strengthBar.setVisibility(View.GONE);
            adapter.strengthBar.hideIndicator();
        }
        adapter.notifyDataSetChanged();
    }
}
