/*
 * Binds user-center rows of several record kinds, selected by getType, into one common row layout,
 * plus a loading footer. convert first copies the fields of the concrete record into local
 * strings, then renders name, live indicator, photo, selection checkbox, time text and two level
 * badges from those strings. Selection state lives in selectedMap and is read again on every bind,
 * so callers change it with setSelected or clearSelection and then rebind the rows. The footer's
 * progress bar is captured when the footer is bound and toggled by showFooterProgress.
 */
package app.widget;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.RecentVisitData;
import com.iqiyi.ishow.beans.UserCenterData;
import com.iqiyi.ishow.beans.UserGuardList;
import com.iqiyi.ishow.beans.VisitRecord;
import com.iqiyi.ishow.liveroom.R;

import app.adapter.MultiItemAdapter;
import app.adapter.MultiItemTypeSupport;
import app.adapter.ViewHolder;
import collection2.SafeHashMap;
import app.util4.BadgeUrls;
import app.util4.DateUtils2;

import java.util.Date;
import java.util.List;

public class UserCenterAdapter extends MultiItemAdapter<UserCenterData> {
    public Context context9;
    public ProgressBar progressBar;
    /**
     * Keyed by the item objects themselves, so lookups follow UserCenterData's equals and
     * hashCode; a missing entry reads as not selected.
     */
    public SafeHashMap<UserCenterData, Boolean> selectedMap = new SafeHashMap<>();
    /**
     * Read during binding, so a change shows only on rows bound afterwards.
     */
    public boolean selectable;

    public UserCenterAdapter(Context context, List<UserCenterData> list) {
        super(context, list, new MultiItemTypeSupport<UserCenterData>() {
            @Override
            public int getLayoutId(int position) {
                return position == 5 ? R.layout.pull_to_load_footer_plugin : R.layout.user_center_common_item;
            }

            @Override
            public int getItemViewType(int position, UserCenterData bean) {
                // The view type is the item's own type code, not its position.
                return bean.getType();
            }
        });
        context9 = context;
    }

    public void showFooterProgress(boolean isShow) {
        // Does nothing until the footer row has been bound at least once.
        if (progressBar != null) {
            progressBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void convert(ViewHolder helper, UserCenterData userCenterData) {
        if (helper.getItemType() == R.layout.user_center_common_item) {

            View itemView = helper.getItemView();
            final View anchorState = itemView.findViewById(R.id.fragment_anchor_item_anchorstate);
            SimpleDraweeView photo = itemView.findViewById(R.id.fragment_anchor_item_photo);
            SimpleDraweeView anchorDegree = itemView.findViewById(R.id.fragment_anchor_item_anchordegree);
            SimpleDraweeView anchorLevel = itemView.findViewById(R.id.fragment_anchor_item_anchorlevel);
            CheckBox cancelCheckBox = itemView.findViewById(R.id.cancel_attention_item_selected);
            TextView time_name = itemView.findViewById(R.id.user_time_name);
            //循环使用view 所以每次重新设置状态
            Boolean selectedResult = selectedMap.get(userCenterData);
            if (selectedResult == null) {
                selectedResult = false;
            }

            String userImage = null;
            int type = userCenterData.getType();

            String isLive = null;
            String anchorUserName = null;
            String lastShowTime = null;
            String anchorDegreeUrl = null;
            String anchorLevelUrl = null;

            String tUserIcon = null;
            String tCoverImage = null;
            // Type 7 is cast to a guard item without a check and uses the user icon for every
            // image field, with a fixed level value of "0".
            if (type == 7) {
                time_name.setText(context9.getString(R.string.fragment_anchor_item_companion_time));
                UserGuardList.UserGuardItem gaurd = (UserGuardList.UserGuardItem) userCenterData;
                tUserIcon = gaurd.getUserIcon();
                tCoverImage = userImage = gaurd.getUserIcon();
                isLive = gaurd.getIsLive();
                anchorUserName = gaurd.getNickName();
                lastShowTime = gaurd.getAccompanyTime();
                anchorDegreeUrl = gaurd.getIntimateLevel();
                anchorLevelUrl = "0";
            } else if (userCenterData.getType() == 3) {
                // Type 3 is filled only for guard items; any other class leaves every field null.
                if (userCenterData instanceof UserGuardList.UserGuardItem) {
                    time_name.setText(context9.getString(R.string.fragment_anchor_item_companion_time));
                    UserGuardList.UserGuardItem gaurd = (UserGuardList.UserGuardItem) userCenterData;
                    userImage = gaurd.getUserIcon();
                    isLive = gaurd.getIsLive();
                    anchorUserName = gaurd.getNickName();
                    lastShowTime = gaurd.getAccompanyTime();
                    anchorDegreeUrl = gaurd.getIntimateLevel();
                    anchorLevelUrl = gaurd.getAnchorLevel();
                }

            } else if (userCenterData.getType() == 2) {
                // Type 2 recent visits use the live image for all three image fields and keep
                // their time as raw text.
                RecentVisitData.RecentVisitItem gaurd = (RecentVisitData.RecentVisitItem) userCenterData;
                time_name.setText(context9.getString(R.string.fragment_anchor_item_visit_time));
                tUserIcon = tCoverImage = userImage = gaurd.liveImage;
                isLive = gaurd.isLive;
                anchorUserName = gaurd.nickName;
                lastShowTime = gaurd.visitTime;
                anchorDegreeUrl = gaurd.intimateLevel;
                anchorLevelUrl = gaurd.anchorLevel;
            } else if (userCenterData.getType() == 6) {
                // Type 6 records hold numbers, converted to strings here; the visit time is parsed
                // back to a long below.
                VisitRecord record = (VisitRecord) userCenterData;
                time_name.setText(context9.getString(R.string.fragment_anchor_item_visit_time));
                userImage = record.anchorImageUrl;
                isLive = String.valueOf(record.status);
                tUserIcon = tCoverImage = record.anchorImageUrl;
                lastShowTime = String.valueOf(record.visitTime);
                anchorUserName = record.anchorName;
                anchorDegreeUrl = String.valueOf(record.intimateLevel);
                anchorLevelUrl = String.valueOf(record.anchorLevel);

            }


            helper.setText2(R.id.fragment_anchor_item_anchorname, anchorUserName);
            // Null, empty or "0" means not live; INVISIBLE keeps the indicator's space so the row
            // layout does not shift.
            if (TextUtils.isEmpty(isLive) || isLive.equals("0")) {
                anchorState.setVisibility(View.INVISIBLE);
            } else {
                anchorState.setVisibility(View.VISIBLE);
            }
            if (photo != null) {
                if (TextUtils.isEmpty(userImage)) {
                    // An empty image falls back to tUserIcon when isLive has any text, else to
                    // tCoverImage; in every branch above both hold the same value.
                    userImage = !TextUtils.isEmpty(isLive) ? tUserIcon : tCoverImage;
                }
                // If still empty, the image is cleared, so a recycled row does not keep the photo
                // it showed before.
                if (!TextUtils.isEmpty(userImage)) {
                    photo.setImageURI(Uri.parse(userImage));
                } else {
                    photo.setImageURI((Uri) null);
                }
            }
            // Type 3 rows leave the checkbox as it was; other rows show it only in selectable
            // mode, checked from selectedMap.
            if(userCenterData.getType() != 3) {
                if (selectable) {
                    cancelCheckBox.setVisibility(View.VISIBLE);
                    if (selectedResult) {
                        cancelCheckBox.setChecked(true);
                    } else {
                        cancelCheckBox.setChecked(false);
                    }
                } else {
                    cancelCheckBox.setVisibility(View.GONE);
                }
            }


            if (userCenterData.getType() == 2) {
                helper.setText2(R.id.fragment_anchor_item_anchorlastshowtime, lastShowTime);
            } else if (userCenterData.getType() == 6) {
                // Type 6 passes the parsed value to Date as milliseconds since the epoch and shows
                // it through formatRelativeTime; the parse throws NumberFormatException if the
                // text is not a whole number.
                Date visitDate = new Date(Long.parseLong(lastShowTime));
                helper.setText2(R.id.fragment_anchor_item_anchorlastshowtime, DateUtils2.formatRelativeTime(visitDate));
            } else {
                // All remaining types pass the raw text to formatSecondsText.
                helper.setText2(R.id.fragment_anchor_item_anchorlastshowtime, DateUtils2.formatSecondsText(lastShowTime));
            }
            // A missing degree becomes "1" before the badge URL is built; the level value is
            // passed as is.
            if (anchorDegreeUrl == null) {
                anchorDegreeUrl = "1";
            }
            anchorDegree.setImageURI(Uri.parse(BadgeUrls.getLevelUrl(3, anchorDegreeUrl)));
            anchorLevel.setImageURI(Uri.parse(BadgeUrls.getLevelUrl(1, anchorLevelUrl)));

        } else if (helper.getItemType() == R.layout.pull_to_load_footer_plugin) {
            // Kept only for showFooterProgress; the footer has no other binding.
            progressBar = (ProgressBar) helper.getView(R.id.pull_to_load_footer_progressbar);

        }
    }

    public boolean isSelected(UserCenterData bean) {
        // Returns false both for items never marked and for items marked with null or false.
        Boolean selectedResult = selectedMap.get(bean);
        if (selectedResult == null) {
            selectedResult = false;
        }
        return selectedResult;
    }

    public void clearSelection() {
        selectedMap.clear();
    }

    public void setSelected(UserCenterData bean, Boolean isSelected) {
        // A later call for an equal item replaces the earlier value.
        selectedMap.put(bean, isSelected);
    }


    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }
}
