/*
 * Lets the user pick up to ten social tags from four configured categories and returns the chosen
 * list as JSON in the activity result. loadIntentData parses the incoming config and current
 * selection, then setupTagRecycler builds one grid per list. Every grid shares the selectedTags
 * list and a listener that adds or removes tags, refreshes all five adapters, recomputes
 * hasChanges and calls updateSelectedView. hasChanges controls both the save button and the
 * leave-confirmation dialog. At most one emotion tag is kept, tracked in currentEmotionTag.
 */
package com.iqiyi.ishow.usercenter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.iqiyi.ishow.beans.KVPair;
import com.iqiyi.ishow.beans.PersonInfoConfEntity;
import com.iqiyi.ishow.liveroom.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.widget.DensityUtils;
import app.base2.CommonShowDialog;
import app.util4.AppUtils;
import app.util4.ToastHelper;

/**
 * 社交卡片
 */
public class UserCenterSocialTagActivity extends BaseTitleActivity implements View.OnClickListener {


    public TextView selectedNumText;
    public TextView selectedTipText;
    public RecyclerView selectedTagsRecycler;
    public RecyclerView natureTagsRecycler;
    public RecyclerView hobbyTagsRecycler;
    public RecyclerView emotionTagsRecycler;
    public RecyclerView appealTagsRecycler;

    /**
     * The single list shared by all five adapters through setData. It is changed in place, so each
     * notifyDataSetChanged sees the current selection. It stays null if the intent carried no
     * extras.
     */
    public List<KVPair> selectedTags;
    /**
     * The emotion tag now in selectedTags, so that picking another emotion replaces it instead of
     * adding a second one.
     */
    public KVPair currentEmotionTag;
    /**
     * True when isTagsChanged reports a difference from originalTags. It enables the save button
     * and triggers the leave dialog.
     */
    public boolean hasChanges;
    /**
     * Snapshot of the selection as received, compared by key and order in isTagsChanged.
     */
    public List<KVPair> originalTags;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_social_tag);
        selectedNumText = findViewById(R.id.text_selected_num);
        selectedTipText = findViewById(R.id.text_selected_tip);
        selectedTagsRecycler = findViewById(R.id.rv_selected_tags);
        natureTagsRecycler = findViewById(R.id.rv_nature_tags);
        hobbyTagsRecycler = findViewById(R.id.rv_hobby_tags);
        emotionTagsRecycler = findViewById(R.id.rv_emotion_tags);
        appealTagsRecycler = findViewById(R.id.rv_appeal_tags);

        setTitle("交友卡片");
        setRightTextWithSize("保存", true, 14);
        setRightTextColors(getResources().getColor(R.color.user_center_tag_color), getResources().getColor(R.color.color_999999));
        loadIntentData();
        updateSelectedView();
    }

    /**
     * Shows the count out of ten. When at least one tag exists it hides the empty-state tip and
     * shows the selected grid, and it syncs the save button with hasChanges. A null selectedTags
     * shows 0/10 and the tip.
     */
    public final void updateSelectedView() {
        int selectedNum = 0;
        if (selectedTags != null) {
            selectedNum = selectedTags.size();
        }
        selectedNumText.setText(String.valueOf(selectedNum) + "/10");
        selectedTipText.setVisibility(selectedNum > 0 ? View.GONE : View.VISIBLE);
        selectedTagsRecycler.setVisibility(selectedNum > 0 ? View.VISIBLE : View.GONE);
        setRightViewEnabled(hasChanges);
    }

    @Override
    public void onBackPressed() {
        // Back only proceeds when confirmLeave returns true, meaning nothing changed. Otherwise
        // the dialog decides.
        if (confirmLeave()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
    }


    @Override
    public void onLeftButtonClicked(View v) {
        if (confirmLeave()) {
            finish();
        }
    }

    @Override
    public void onRightViewClicked(View v) {
        // With nothing unsaved, the tap does nothing and the activity stays open.
        if (!hasChanges) {
            return;
        }
        // The caller receives the whole selection serialized by Gson under the key selected_tag,
        // with RESULT_OK.
        String json = AppUtils.gson.toJson(selectedTags);
        Intent i = new Intent();
        i.putExtra("selected_tag", json);
        setResult(RESULT_OK, i);
        finish();
    }

    /**
     * Compares keys position by position, so the same tags in a different order count as a change.
     * For example, original [A,B] against selected [B,A] returns true at index 0.
     */
    public final boolean isTagsChanged() {
        // An empty selection is reported as unchanged whatever originalTags held.
        if (selectedTags.size() == 0) {
            return false;
        }
        if (originalTags.size() != selectedTags.size()) {
            return true;
        }
        boolean change = false;
        int size = originalTags.size();
        for (int i = 0; i < size; i++) {
            KVPair originalTag = originalTags.get(i);
            KVPair selectedTag = selectedTags.get(i);
            if (!originalTag.k.equals(selectedTag.k)) {
                change = true;
                break;
            }
        }
        return change;
    }

    public final void loadIntentData() {
        // Without extras nothing is set up: selectedTags, originalTags and the grids' adapters
        // stay uninitialised.
        if (getIntent() != null && getIntent().getExtras() != null) {
            PersonInfoConfEntity confEntity = AppUtils.gson.fromJson(getIntent().getStringExtra("json_person_conf_param"), PersonInfoConfEntity.class);
            String json = getIntent().getStringExtra("json_selected_tag_param");
            if (!TextUtils.isEmpty(json)) {
                Type type = new TypeToken<List<KVPair>>() {
                }.getType();
                // Gson needs the TypeToken to build a List of KVPair rather than a list of generic
                // maps.
                selectedTags = AppUtils.gson.fromJson(json, type);
            } else {
                selectedTags = new ArrayList<>();
            }
            // A separate list holding the same KVPair references, so later adds and removes on
            // selectedTags leave this snapshot intact.
            originalTags = new ArrayList<>();
            originalTags.addAll(selectedTags);
            // Finds which selected tag is an emotion tag by key. The break only ends the inner
            // loop, so if several match, the last one in selectedTags wins.
            if (selectedTags.size() > 0) {
                for (KVPair selectedTag : selectedTags) {
                    for (KVPair tag : confEntity.getEmotionTags()) {
                        if (tag.k.equals(selectedTag.k)) {
                            currentEmotionTag = selectedTag;
                            break;
                        }
                    }
                }
            }
            // Type 0 is the selected grid and 1 to 4 are the category grids. onTagSelected reads
            // its position argument with the same numbering: 0 for removal only, 3 for emotion.
            setupTagRecycler(selectedTagsRecycler, selectedTags, 0);
            setupTagRecycler(natureTagsRecycler, confEntity.getNatureTags(), 1);
            setupTagRecycler(hobbyTagsRecycler, confEntity.getHobbyTags(), 2);
            setupTagRecycler(emotionTagsRecycler, confEntity.getEmotionTags(), 3);
            setupTagRecycler(appealTagsRecycler, confEntity.getAppealTags(), 4);
            // Building the grids counts as no change, so the save button starts disabled.
            hasChanges = false;
        }
    }

    /**
     * Sets up a four-column vertical grid for one tag list and wires it to the shared selection
     * logic, with type identifying the grid.
     */
    public final void setupTagRecycler(final RecyclerView recyclerView, List<KVPair> tags, int type) {
        int spanCount = 4;
        final GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount, RecyclerView.VERTICAL, false);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        SocialTagAdapter adapter = new SocialTagAdapter(this, type);


        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Column index from the adapter position; for example, position 6 in four columns
                // is column 2. Each column loses 5.25dp in total, and neighbouring offsets add to
                // 7dp (5.25+1.75, 3.5+3.5, 1.75+5.25). This keeps cells equal in width with 7dp
                // gaps.
                int index = parent.getChildAdapterPosition(view) % layoutManager.getSpanCount();
                outRect.left = 0;
                outRect.right = 0;
                outRect.top = DensityUtils.dpToPx(view.getContext(), 7);
                outRect.bottom = 0;
                // A position of NO_POSITION (-1) gives index -1, which matches no case and keeps
                // only the 7dp top offset.
                switch (index) {
                    case 0:
                        outRect.left = 0;
                        outRect.right = DensityUtils.dpToPx(view.getContext(), 5.25f);
                        break;
                    case 1:
                        outRect.left = DensityUtils.dpToPx(view.getContext(), 1.75f);
                        outRect.right = DensityUtils.dpToPx(view.getContext(), 3.5f);
                        break;
                    case 2:
                        outRect.left = DensityUtils.dpToPx(view.getContext(), 3.5f);
                        outRect.right = DensityUtils.dpToPx(view.getContext(), 1.75f);
                        break;
                    case 3:
                        outRect.left = DensityUtils.dpToPx(view.getContext(), 5.25f);
                        outRect.right = 0;
                        break;
                }

            }
        });

        adapter.setListener(new TagSelectListener() {
            @Override
            public boolean onTagSelected(KVPair tag, boolean selected, int position) {
                // Taps in the selected grid (position 0) always remove. Category taps add on
                // select and remove on deselect.
                boolean addTag = false;
                boolean isMaxItemLimit = selectedTags.size() >= 10;
                boolean isEmotion = position == 3;
                addTag = position == 0 ? false : true;
                if (addTag && selected) {
                    // At ten tags an add is refused with a toast, and false is returned before any
                    // list or view changes.
                    if (isMaxItemLimit) {
                        ToastHelper.showText("选择标签数量已达上限");
                        return false;
                    }
                    // Emotion adds pass isEmotion so addSelectedTag swaps out the previous emotion
                    // tag.
                    addSelectedTag(tag, isEmotion);
                } else {
                    removeSelectedTag(tag);
                }
                // All five grids are refreshed because a tag's selected state shows both in its
                // category grid and in the selected grid.
                selectedTagsRecycler.getAdapter().notifyDataSetChanged();
                natureTagsRecycler.getAdapter().notifyDataSetChanged();
                hobbyTagsRecycler.getAdapter().notifyDataSetChanged();
                emotionTagsRecycler.getAdapter().notifyDataSetChanged();
                appealTagsRecycler.getAdapter().notifyDataSetChanged();
                // hasChanges must be recomputed before updateSelectedView, which copies it onto
                // the save button.
                hasChanges = isTagsChanged();
                updateSelectedView();
                return true;
            }
        });
        adapter.setData(tags, selectedTags);
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns true only when there is nothing to save. With changes it shows the dialog and
     * returns false, leaving the exit to the dialog's cancel button, which calls finish. If
     * obtainIfNotShowing returns null, no dialog is shown and the page stays.
     */
    public final boolean confirmLeave() {
        if (!hasChanges) {
            return true;
        }
        CommonShowDialog dialog = CommonShowDialog.obtainIfNotShowing();
        if (dialog != null) {
            dialog.setWarnTitle("温馨提示");
            dialog.setWarnVisible(true);
            dialog.setTitleHeight(DensityUtils.dpToPx(getActivity(), 50));
            dialog.setTitleMargin(5);
            dialog.setTitleGravity(Gravity.CENTER_HORIZONTAL);
            dialog.setDialogWidth(DensityUtils.dpToPx(getActivity(), 300));

            dialog.setTitle("交友卡片还没有保存，确定退出吗？");
            dialog.setCancelText("确定");
            dialog.setCancelColor(Color.parseColor("#000000"));
            dialog.setOkText("返回修改");
            dialog.setOkColor(getResources().getColor(R.color.user_center_tag_color));
            // The cancel button leaves without saving; the ok button only closes the dialog so
            // editing can continue.
            dialog.setListener(new CommonShowDialog.DialogListener() {
                @Override
                public void onCancel() {
                    dialog.dismissAllowingStateLoss();
                    finish();
                }

                @Override
                public void onOk() {
                    dialog.dismissAllowingStateLoss();
                }
            });
            dialog.setNoTitle(true);
            // Not cancelable, so the user must press one of the two buttons.
            dialog.setCancelable(false);
            dialog.showAllowingStateLoss(getSupportFragmentManager(), "CommonDialogFragment");
        }
        return false;
    }

    /**
     * Appends the tag. For an emotion tag it first removes the tracked emotion tag, keeping at
     * most one emotion in the list.
     */
    public final void addSelectedTag(KVPair tag, boolean isEmotion) {
        if (isEmotion) {
            if (currentEmotionTag != null) {
                selectedTags.remove(currentEmotionTag);
            }
            currentEmotionTag = tag;
        }
        selectedTags.add(tag);
    }

    /**
     * Removes the first tag with the same key. Breaking right after the remove keeps the for-each
     * iterator from advancing over the modified list.
     */
    public final void removeSelectedTag(KVPair tag) {
        for (KVPair kvPair : selectedTags) {
            if (kvPair.k.equals(tag.k)) {
                selectedTags.remove(kvPair);
                break;
            }
        }
    }

    public interface TagSelectListener {

        /**
         * @param selected 状态是选中还是非选中
         * @param position 分类
         */
        boolean onTagSelected(KVPair tag, boolean selected, int position);
    }

}
