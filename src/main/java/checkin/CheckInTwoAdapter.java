/*
 * Binds a check-in day that offers two rewards into a row with two image and name slots.
 * CheckInTwoAdapter passes each CheckInTwoItem and the shared SignInData to TwoItemHolder.bind.
 * bind sets the title and both slots, then calls setState for the checked-in or plain look.
 * highlightToday runs last and can override that look with the activated state for today's
 * unclaimed day.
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

public class CheckInTwoAdapter extends recycler.BaseRecyclerAdapter<CheckInTwoItem, CheckInTwoAdapter.TwoItemHolder> {
    public SignInData signInData;

    public CheckInTwoAdapter(SignInData signInData) {
        this.signInData = signInData;
    }

    @Override
    public TwoItemHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_check_in_two_item, parent, false);
        return new TwoItemHolder(view);
    }

    @Override
    public void onBindViewHolder(TwoItemHolder holder, CheckInTwoItem item) {
        holder.bind(item, signInData);
    }

    public static class TwoItemHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView imageView1;
        public SimpleDraweeView imageView2;
        public TextView nameView1;
        public TextView nameView2;

        public TextView tagView;
        public View bingoView;

        public SignInData signInData;

        public TwoItemHolder(View itemView) {
            super(itemView);

            imageView1 = itemView.findViewById(R.id.img_content1);
            imageView2 = itemView.findViewById(R.id.img_content2);
            tagView = itemView.findViewById(R.id.txt_tag);
            nameView1 = itemView.findViewById(R.id.txt_name1);
            nameView2 = itemView.findViewById(R.id.txt_name2);
            bingoView = itemView.findViewById(R.id.ico_bingo);
        }

        public void bind(CheckInTwoItem checkInTwoItem, SignInData signInData) {
            this.signInData = signInData;

            if (checkInTwoItem == null) {
                return;
            }

            // The wrapped checkInfo must be non-null, and rewardInfoList must hold at least two
            // entries. The loop reads indexes 0 and 1 unchecked, and later rewards are not shown.
            tagView.setText(checkInTwoItem.checkInfo.dayTitle);
            SimpleDraweeView[] iconViews = new SimpleDraweeView[]{imageView1, imageView2};
            TextView[] nameViews = new TextView[] {nameView1, nameView2};
            for (int i = 0; i < 2; i++) {
                ImageHelper.displayUrl(iconViews[i], checkInTwoItem.checkInfo.rewardInfoList.get(i).url);
                nameViews[i].setText(checkInTwoItem.checkInfo.rewardInfoList.get(i).tips);
            }

            // Calling setState in both branches resets any state a recycled holder still carries.
            if (TextUtils.equals(checkInTwoItem.checkInfo.isCheckIn, "1")) {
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

            // checkInDay is wrapped by the size of signInData.checkInfoList and matched against
            // this row's adapter position. For example, "3" with seven days gives 3, the fourth
            // row. The list must be non-empty.
            int day = TextFormat.parseInt(signInData.checkInDay) % signInData.checkInfoList.size();
            if (day == getAdapterPosition()) {
                setState(false, true);
            }
        }

        /**
         * selected dims both images to 0.8 alpha and shows the bingo icon. activated only sets the
         * activated state on the tag, the names and the row.
         */
        public final void setState(boolean selected, boolean activated) {
            tagView.setActivated(activated);
            tagView.setSelected(selected);

            nameView1.setActivated(activated);
            nameView1.setSelected(selected);
            nameView2.setActivated(activated);
            nameView2.setSelected(selected);

            itemView.setActivated(activated);
            itemView.setSelected(selected);

            imageView1.setAlpha(selected ? 0.8f : 1.0f);
            imageView2.setAlpha(selected ? 0.8f : 1.0f);

            bingoView.setVisibility(selected ? View.VISIBLE : View.GONE);
        }
    }
}
