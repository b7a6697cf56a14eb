/*
 * Binds one check-in day into a list row that shows its title and first reward. The adapter hands
 * each SignInData.CheckInfo, together with the shared SignInData, to CheckInItemHolder.bind. bind
 * fills the views, calls setState for the checked-in or plain look, then calls highlightToday.
 * highlightToday runs last, so it can switch today's unclaimed row to the activated look. Each
 * bind rewrites text, image and state, so a recycled holder keeps nothing from its last item.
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

public class CheckInItemAdapter extends recycler.BaseRecyclerAdapter<SignInData.CheckInfo, CheckInItemAdapter.CheckInItemHolder> {
    /**
     * Passed to every holder at bind time; highlightToday reads its isCheckIn, checkInDay and
     * checkInfoList.
     */
    public SignInData signInData;

    public CheckInItemAdapter(SignInData signInData) {
        this.signInData = signInData;
    }

    @Override
    public CheckInItemHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_check_in_item, parent, false);
        return new CheckInItemHolder(view);
    }

    @Override
    public void onBindViewHolder(CheckInItemHolder holder, SignInData.CheckInfo item) {
        holder.bind(item, signInData);
    }

    public static class CheckInItemHolder extends RecyclerView.ViewHolder {
        public SignInData signInData;

        public SimpleDraweeView imageView;
        public TextView tagView;
        public TextView nameView;
        public View bingoView;

        public CheckInItemHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.img_content);
            tagView = itemView.findViewById(R.id.txt_tag);
            nameView = itemView.findViewById(R.id.txt_name);
            bingoView = itemView.findViewById(R.id.ico_bingo);
        }

        public void bind(SignInData.CheckInfo checkInfo, SignInData signInData) {
            this.signInData = signInData;

            if (checkInfo == null) {
                return;
            }

            tagView.setText(checkInfo.dayTitle);
            // Only the first reward is shown. With no rewards, the image and name are cleared.
            if (checkInfo.rewardInfoList != null && !checkInfo.rewardInfoList.isEmpty()) {
                ImageHelper.displayUrl(imageView, checkInfo.rewardInfoList.get(0).url);
                nameView.setText(checkInfo.rewardInfoList.get(0).tips);
            } else {
                imageView.setImageURI((String) null);
                nameView.setText("");
            }

            // Both branches call setState, so a recycled row never keeps the checked-in look of
            // the item it showed before.
            if (TextUtils.equals(checkInfo.isCheckIn, "1")) {
                setState(true, false);
            } else {
                setState(false, false);
            }
            highlightToday();
        }

        /**
         * Does nothing once the whole sign-in is marked "1". Otherwise checkInDay is wrapped by
         * the list length and compared with this row's adapter position. For example, "9" with
         * seven days gives 2, so the third row is activated. signInData must be non-null and
         * checkInfoList non-empty.
         */
        public void highlightToday() {
            if (TextUtils.equals(signInData.isCheckIn, "1")) {
                return;
            }

            int day = TextFormat.parseInt(signInData.checkInDay) % signInData.checkInfoList.size();
            if (day == getAdapterPosition()) {
                setState(false, true);
            }
        }

        /**
         * selected marks a checked-in day: the views get the selected state, images drop to 0.8
         * alpha and the bingo icon shows. activated marks today's row. Both flags are written on
         * every call, so each call replaces the previous look.
         */
        public final void setState(boolean selected, boolean activated) {
            tagView.setActivated(activated);
            tagView.setSelected(selected);

            nameView.setActivated(activated);
            nameView.setSelected(selected);

            itemView.setActivated(activated);
            itemView.setSelected(selected);

            imageView.setAlpha(selected ? 0.8f : 1.0f);

            bingoView.setVisibility(selected ? View.VISIBLE : View.GONE);
        }
    }
}
