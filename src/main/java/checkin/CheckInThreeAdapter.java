/*
 * Binds a check-in day that offers three rewards into a row with three image and name slots.
 * CheckInThreeAdapter passes each CheckInOneItem and the shared SignInData to
 * ThreeItemHolder.bind. bind fills the day title and all three slots, then applies the checked-in
 * or plain look through setState. After that, highlightToday may switch the row to the activated
 * look when it is today's unclaimed day. Each bind rewrites every slot and state, so recycled
 * holders carry nothing over.
 */
package checkin;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.SignInData;
import com.iqiyi.ishow.liveroom.R;

import app.log10.TextFormat;
import image3.ImageHelper;

public class CheckInThreeAdapter extends recycler.BaseRecyclerAdapter<CheckInOneItem, CheckInThreeAdapter.ThreeItemHolder> {
    public SignInData signInData;

    public CheckInThreeAdapter(SignInData signInData) {
        this.signInData = signInData;
    }

    @Override
    public ThreeItemHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_check_in_three_item, parent, false);
        return new ThreeItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ThreeItemHolder holder, CheckInOneItem item) {
        holder.bind(item, signInData);
    }

    public static class ThreeItemHolder extends RecyclerView.ViewHolder {
        public SignInData signInData;

        public SimpleDraweeView imageView1;
        public SimpleDraweeView imageView2;
        public SimpleDraweeView imageView3;
        public TextView nameView1;
        public TextView nameView2;
        public TextView nameView3;

        public TextView tagView;
        public View bingoView;

        public ThreeItemHolder(View itemView) {
            super(itemView);

            imageView1 = itemView.findViewById(R.id.img_content1);
            imageView2 = itemView.findViewById(R.id.img_content2);
            imageView3 = itemView.findViewById(R.id.img_content3);
            tagView = itemView.findViewById(R.id.txt_tag);
            nameView1 = itemView.findViewById(R.id.txt_name1);
            nameView2 = itemView.findViewById(R.id.txt_name2);
            nameView3 = itemView.findViewById(R.id.txt_name3);
            bingoView = itemView.findViewById(R.id.ico_bingo);
        }

        public void bind(CheckInOneItem checkInOneItem, SignInData signInData) {
            this.signInData = signInData;

            if (checkInOneItem == null) {
                return;
            }

            tagView.setText(checkInOneItem.checkInfo.dayTitle);
            // The wrapped checkInfo must be non-null, and rewardInfoList must hold at least three
            // entries. The loop reads indexes 0 to 2 without checking, and any further rewards are
            // not shown.
            SimpleDraweeView[] iconViews = new SimpleDraweeView[]{imageView1, imageView2, imageView3};
            TextView[] nameViews = new TextView[] {nameView1, nameView2, nameView3};
            for (int i = 0; i < 3; i++) {
                ImageHelper.displayUrl(iconViews[i], checkInOneItem.checkInfo.rewardInfoList.get(i).url);
                nameViews[i].setText(checkInOneItem.checkInfo.rewardInfoList.get(i).tips);
            }

            // Both branches call setState, so state from a previous binding is cleared before the
            // highlight check runs.
            if (TextUtils.equals(checkInOneItem.checkInfo.isCheckIn, "1")) {
                setState(true, false);
            } else {
                setState(false, false);
            }
            highlightToday();
        }

        public void highlightToday() {
            if (TextUtils.equals(signInData.isCheckIn, "1")) {
                return;
            }

            // Today's position is checkInDay modulo the size of signInData.checkInfoList, not of
            // this adapter's own item list, compared with getAdapterPosition. For example, "10"
            // with five days gives 0, the first row. The list must be non-empty for the modulo.
            int day = TextFormat.parseInt(signInData.checkInDay) % signInData.checkInfoList.size();
            if (day == getAdapterPosition()) {
                setState(false, true);
            }
        }

        /**
         * selected dims all three images to 0.8 alpha and shows the bingo icon. activated only
         * toggles the activated state on the tag, the names and the row.
         */
        public final void setState(boolean selected, boolean activated) {
            tagView.setActivated(activated);
            tagView.setSelected(selected);

            nameView1.setActivated(activated);
            nameView1.setSelected(selected);
            nameView2.setActivated(activated);
            nameView2.setSelected(selected);
            nameView3.setActivated(activated);
            nameView3.setSelected(selected);

            itemView.setActivated(activated);
            itemView.setSelected(selected);

            imageView1.setAlpha(selected ? 0.8f : 1.0f);
            imageView2.setAlpha(selected ? 0.8f : 1.0f);
            imageView3.setAlpha(selected ? 0.8f : 1.0f);

            bingoView.setVisibility(selected ? View.VISIBLE : View.GONE);
        }
    }
}
