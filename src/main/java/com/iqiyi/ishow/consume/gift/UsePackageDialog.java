/*
 * Opens a gift package. The sheet lists the package contents in a horizontal row, and the action
 * button asks the server to open the package by id. The contents are fetched separately once the
 * view exists and are shown only if that fetch succeeds. A successful use refreshes the gift bags
 * and closes the dialog, and the server's message is toasted either way. packageId and packageName
 * are kept across recreation through the saved state.
 */
package com.iqiyi.ishow.consume.gift;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.present.PackDetail;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mobileapi.QXApi;

import device.DisplayUtils;
import app.gift2.PackageAdapter;
import app.net3.ResponseCallback;
import app.net3.ShowRequests;
import app.util4.ToastHelper;
import analytics.PingbackReporter;
import outcome.ApiResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class UsePackageDialog extends BaseGiftDialog<ApiResponse> {


    public String packageId;
    public String packageName;
    public RecyclerView recyclerView;

    @Override
    public void findViews(View contentView) {
        super.findViews(contentView);
        titleView.setText(packageName);
        recyclerView = contentView.findViewById(R.id.gift_package_recyclerview);

        // Lays the items out horizontally with 8dp after each one; clipToPadding false lets items
        // draw into any padding of the list.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        int space = DisplayUtils.dpToPx(getContext(), 8.0F);
        recyclerView.addItemDecoration(new SpaceItemDecoration(space));
        recyclerView.setClipToPadding(false);

    }

    @Override
    public void onRequestFailed(Throwable t) {
        // The failure toast is skipped once the hosting activity is gone or finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            ToastHelper.showShortRes(R.string.prompt_use_package_failed);
        }

    }

    @Override
    public void onRequestSucceeded(Response<ApiResponse> response) {

        // The pingback is sent before the response is inspected, so it also counts failed uses, as
        // long as a context exists.
        if (getContext() != null) {
            PingbackReporter.sendClick("room", "3000025", "3000025_13");
        }


        if (response.isSuccessful()) {
            ApiResponse apiResponse = response.body();
            if (apiResponse != null) {
                // Only a successful result refreshes the bags and closes the dialog. The message
                // below is shown for success and rejection alike, but not for a null body or an
                // HTTP error.
                if (apiResponse.isSuccessful()) {
                    ShowRequests.loadGiftBags(false);
                    dismissAllowingStateLoss();
                }
                ToastHelper.showText(apiResponse.getMsg());

            }

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // These keys match the ones written in onSaveInstanceState; without this restore, a
            // recreated dialog would request and display with a null id and name.
            packageId = savedInstanceState.getString("ID");
            packageName = savedInstanceState.getString("NAME");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("NAME", packageName);
        outState.putString("ID", packageId);
    }

    @Override
    public Call createRequest(QXApi api) {
        return api.usePackage(packageId);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_props_package;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The detail fetch runs on each view creation; a failed fetch or a null list leaves the
        // row empty, with no message.
        ShowRequests.loadPackageDetail(packageId, new ResponseCallback<ApiResponse<List<PackDetail>>>() {
            @Override
            public void onSuccess(Response<ApiResponse<List<PackDetail>>> response) {
                if (response.isSuccessful()) {
                    ApiResponse<List<PackDetail>> apiResponse = response.body();
                    if (apiResponse != null && apiResponse.isSuccessful()) {
                        List<PackDetail> packList = apiResponse.getData();
                        if (packList != null) {
                            recyclerView.setAdapter(new PackageAdapter(getContext(), R.layout.layout_package_item, packList));
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable err) {
            }
        });
    }

    /**
     * setPackageId stores the id through the shared id field, which build then copies into
     * packageId.
     */
    public final static class UsePackageDialogBuilder extends BaseGiftDialogBuilder {

        public String name;

        @Override
        public BaseGiftDialog build() {
            UsePackageDialog dialog = new UsePackageDialog();
            dialog.packageId = id;
            dialog.packageName = name;
            dialog.dismissListener = dismissListener;
            return dialog;
        }

        public UsePackageDialogBuilder setPackageId(String id) {
            super.setId(id);
            return this;
        }

        public UsePackageDialogBuilder setName(String name) {
            this.name = name;
            return this;
        }
    }

    /**
     * Adds spacing only on the right of each item, so neighbours are evenly spaced and the last
     * item also gets trailing space.
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        public int spacing;

        public SpaceItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = 0;
            outRect.right = spacing;
            outRect.top = 0;
            outRect.bottom = 0;
        }
    }
}
