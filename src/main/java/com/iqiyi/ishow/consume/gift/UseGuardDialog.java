/*
 * Shows a guard item's image, name, effect and count in the shared bottom sheet, but its action
 * button sends no request of its own. Instead, submit closes the dialog and reports to a second
 * listener, handing over the image URL and the room id as an int. The builder fills every display
 * field before the view exists, and findViews copies them into the views.
 */
package com.iqiyi.ishow.consume.gift;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.ishow.beans.UseGuradInfo;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mobileapi.QXApi;

import imageloader.ImageLoader2;
import outcome.ApiResponse;
import update.AutoUpdateChecker;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 普通守护
 */
public class UseGuardDialog extends BaseGiftDialog<ApiResponse<UseGuradInfo>> {
    public TextView nameView;
    public TextView effectView;
    public TextView countView;
    public ImageView imageView;

    /**
     * Holds the builder's product id; the inherited productId field is left unset.
     */
    public String productId2;
    public String roomId;
    public String imageUrl;
    public int count;
    public String productName;
    public String effect;


    /**
     * Separate from the inherited dismissListener: this one fires only from submit, with the room
     * id, while dismissListener fires on every dismissal with resultCode.
     */
    public GiftPanelDialog.DismissListener listener;

    @Override
    public void findViews(View contentView) {
        super.findViews(contentView);

        nameView = (TextView) contentView.findViewById(R.id.tv_product_name);
        effectView = (TextView) contentView.findViewById(R.id.tv_product_effect);
        countView = (TextView) contentView.findViewById(R.id.tv_product_count);
        imageView = (ImageView) contentView.findViewById(R.id.iv_product_image);
        // Views are filled here, so the builder must assign every display field before the dialog
        // is shown. The header also shows the product name, and count becomes text by string
        // concatenation.
        nameView.setText(productName);
        effectView.setText(effect);
        countView.setText(count + "");
        titleView.setText(productName);
        ImageLoader2.with(getContext()).load(imageUrl).fit().into(imageView);
    }

    @Override
    public void onRequestFailed(Throwable t) {
    }

    @Override
    public void onRequestSucceeded(Response<ApiResponse<UseGuradInfo>> response) {
    }

    /**
     * Replaces the base request flow, so createRequest and both request callbacks are never
     * reached through this method. Because of the cast, the listener must be a
     * ProductDismissListener; imageUrl is stored on it before onDismiss so the callback can read
     * it.
     */
    @Override
    public void submit() {
        dismiss();
        if (listener != null) {
            ProductDismissListener listener3 = (ProductDismissListener) listener;
            listener3.imageUrl = imageUrl;
            listener.onDismiss(AutoUpdateChecker.parseInt(roomId, 710));
        }
    }

    @Override
    public Call<ApiResponse<UseGuradInfo>> createRequest(QXApi api) {
        return null;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_material_content;
    }


    /**
     * The builder's fields mirror the dialog's; build copies each one, mapping productId onto
     * productId2.
     */
    public static class UseGuardDialogBuilder extends BaseGiftDialogBuilder {


        public String productId;
        public String roomId;
        public String imageUrl;
        public int count;
        public String productName;
        public String effect;

        public GiftPanelDialog.DismissListener listener;

        @Override
        public UseGuardDialog build() {
            UseGuardDialog dialog = new UseGuardDialog();
            dialog.productId2 = productId;
            dialog.roomId = roomId;
            dialog.imageUrl = imageUrl;
            dialog.count = count;
            dialog.productName = productName;
            dialog.effect = effect;
            dialog.dismissListener = dismissListener;
            dialog.listener = listener;

            return dialog;
        }


        public UseGuardDialogBuilder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public UseGuardDialogBuilder setRoomId(String roomId) {
            this.roomId = roomId;
            return this;
        }

        public UseGuardDialogBuilder setImageUrl(String url) {
            this.imageUrl = url;
            return this;
        }

        public UseGuardDialogBuilder setCount(int count) {
            this.count = count;
            return this;
        }

        public UseGuardDialogBuilder setProductName(String name) {
            this.productName = name;
            return this;
        }

        public UseGuardDialogBuilder setEffect(String effect) {
            this.effect = effect;
            return this;
        }

        public UseGuardDialogBuilder setListener(GiftPanelDialog.DismissListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Overridden only to narrow the return type, so chained calls keep the
         * UseGuardDialogBuilder setters.
         */
        @Override
        public UseGuardDialogBuilder setDismissListener(GiftPanelDialog.DismissListener dismissListener) {
            super.setDismissListener(dismissListener);
            return this;
        }
    }

    /**
     * Lets the receiver of submit's callback read the image URL alongside the room id passed to
     * onDismiss.
     */
    public static abstract class ProductDismissListener implements GiftPanelDialog.DismissListener {
        public String imageUrl;
    }
}
