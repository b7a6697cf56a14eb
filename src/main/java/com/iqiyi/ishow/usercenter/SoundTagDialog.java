/*
 * A bottom dialog that loads the available voice tags from the network and shows them in a
 * three-column grid, together with the tag set through setSelectedTag. onCreateView pins the
 * window to the bottom at 271 dp high, records the screen width and starts the request. findViews
 * wires up the grid and the cancel button. A successful response hands the tag list and the
 * selected tag to the adapter, while a failure shows a toast and closes the dialog. The adapter
 * gets the listener when the grid is set up, but the selected tag is read only when the data
 * arrives.
 */
package com.iqiyi.ishow.usercenter;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.net3.ResponseCallback;
import com.iqiyi.ishow.beans.SoundTagBean;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mobileapi.QXApi;
import app.account2.ServiceConfig;
import app.base2.BaseDialogFragment;
import app.net2.ApiHolder;
import app.net2.ResultMapper;
import outcome.ApiResponse;
import app.widget.DensityUtils;

import java.util.List;

import retrofit2.Response;

public class SoundTagDialog extends BaseDialogFragment {

    public int screenWidth;

    public GridLayoutManager layoutManager;
    public SoundTagAdapter adapter;
    public List<SoundTagBean> soundTags;

    public OnSoundTagSelectedListener listener;

    public RecyclerView recyclerView;
    public String selectedTag;

    public static SoundTagDialog newInstance() {
        SoundTagDialog dialog = new SoundTagDialog();

        Bundle args = new Bundle();
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public void findViews(View view) {
        recyclerView = (RecyclerView) findViewById(R.id.rv_list_tags);
        setupRecyclerView();

        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public final void loadSoundTags() {
        // Both failure paths close the dialog: a transport error, or a result that ResultMapper
        // marks as unsuccessful, shows a toast and then dismisses. When the fragment no longer has
        // a context, for example after it is detached, the callback returns without a toast or a
        // dismiss.
        ApiHolder.getInstance().getService(QXApi.class).getVoiceTag(ServiceConfig.getInstance().getConSource().getValue()).enqueue(new ResponseCallback<ApiResponse<List<SoundTagBean>>>() {
            @Override
            public void onError(Throwable t) {
                if (getContext() == null) {
                    return;
                }
                Toast.makeText(getContext(), "获取声音标签失败！", Toast.LENGTH_SHORT).show();
                dismiss();
            }

            @Override
            public void onSuccess(Response<ApiResponse<List<SoundTagBean>>> response) {
                ResultMapper.Result r = ResultMapper.fromResponse(response);
                if (r.success) {
                    soundTags = response.body().getData();
                    updateAdapter();
                } else {
                    // Falls back to a fixed failure message when the server sends none.
                    if (TextUtils.isEmpty(r.message)) {
                        r.message = "获取声音标签失败！";
                    }
                    if (getContext() == null) {
                        return;
                    }
                    Toast.makeText(getContext(), r.message, Toast.LENGTH_SHORT).show();
                    dismiss();
                }
            }
        });
    }

    public void updateAdapter() {
        // selectedTag is read here, so a value set before the response arrives is applied with the
        // data.
        this.adapter.setTagsAndSelection(soundTags, selectedTag);
        adapter.notifyDataSetChanged();
    }

    public final void setupRecyclerView() {
        layoutManager = new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false);
        // The adapter gets the screenWidth value and the listener reference held at this moment.
        // Calling setListener afterwards changes only this fragment's field.
        adapter = new SoundTagAdapter(getContext(), screenWidth, listener);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        RecyclerView.ItemDecoration decoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                int position = parent.getChildAdapterPosition(view);
                // The adapter position modulo the span count gives the column, which is 0, 1 or 2
                // for a three-span grid.
                int column = position % layoutManager.getSpanCount();
                outRect.left = 0;
                outRect.right = 0;

                outRect.top = 0;
                // Every cell gets a 20 dp gap below it.
                outRect.bottom = DensityUtils.dpToPx(getContext(), 20);

                // 三列的左右间距之和相同，保证每列宽度一致
                switch (column) {
                    case 0:
                        outRect.left = 0;
                        // Each column gives up 8 dp in total: 0 + 8, 4 + 4 and 8 + 0.
                        outRect.right = DensityUtils.dpToPx(getContext(), 8);
                        break;
                    case 1:
                        outRect.left = DensityUtils.dpToPx(getContext(), 4);
                        outRect.right = DensityUtils.dpToPx(getContext(), 4);
                        break;
                    case 2:
                        outRect.left = DensityUtils.dpToPx(getContext(), 8);
                        outRect.right = 0;
                        break;
                    // A view with no adapter position gives -1, and -1 % 3 is -1 in Java, so only
                    // the bottom gap set above remains.
                    default:
                        return;
                }
            }
        };
        recyclerView.addItemDecoration(decoration);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle saved) {
        View view = inflater.inflate(R.layout.fragment_user_sound_tag_sel,
                container, false);

        Window window = getDialog().getWindow();
        // Clearing the decor padding lets the window span the full screen width.
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams attr = window.getAttributes();
        attr.gravity = Gravity.BOTTOM;
        attr.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attr.height = DensityUtils.dpToPx(getContext(), 271);
        window.setAttributes(attr);
        // A fully transparent window background means nothing is drawn behind the inflated layout.
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The pixel width of the default display, which setupRecyclerView passes to the adapter.
        screenWidth= dm.widthPixels;

        // The request starts as soon as the view is created, and its result arrives later through
        // the callback in loadSoundTags.
        loadSoundTags();

        return view;
    }

    public void setSelectedTag(String selectedTag) {
        this.selectedTag = selectedTag;
    }

    public void setListener(OnSoundTagSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnSoundTagSelectedListener {
        void onSoundTagSelected(SoundTagBean tag);
    }
}
