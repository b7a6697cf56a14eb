/*
 * Shows anniversary entries followed by tip messages in one RecyclerView, every row using the same
 * single-TextView layout. setData stores both lists, caches their sizes and refreshes the list.
 * getItemCount adds the two counts. onBindViewHolder sends positions below the bean count to
 * bindBean and shifts the rest down by that count for bindTip. With 2 beans and 3 tips, positions
 * 0–1 show beans and positions 2–4 show tips 0–2.
 */
package app.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.AnnivCheckBean;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.usercenter.UserAnnivDayActivity;

import java.util.List;

public class AnnivTipAdapter extends RecyclerView.Adapter<AnnivTipAdapter.TipViewHolder>{

    public Context context;
    public List<AnnivCheckBean.AnniTipBean> tips;
    public List<AnnivCheckBean> beans;
    /**
     * setData caches these sizes, and both stay 0 until it runs, so the list is empty before then.
     * Later edits to the held lists are not counted until setData runs again.
     */
    public int tipCount;
    public int beanCount;

    public AnnivTipAdapter(Context context){
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull TipViewHolder holder, int position) {
        if(position < beanCount){
            holder.bindBean(beans.get(position));
        } else {
            holder.bindTip(tips.get(position - beanCount));
        }
    }

    /**
     * Either list may be null. Its count then becomes 0, so no position ever reads from it.
     */
    public void setData(List<AnnivCheckBean> beans, List<AnnivCheckBean.AnniTipBean> tips){
        this.beans = beans;
        this.tips = tips;
        if(beans != null){
            this.beanCount = beans.size();
        } else {
            this.beanCount = 0;
        }
        if(tips != null){
            this.tipCount = tips.size();
        } else {
            this.tipCount = 0;
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TipViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_anniv_tip_msg, parent, false);
        return new TipViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return beanCount + tipCount;
    }

    public static class TipViewHolder extends RecyclerView.ViewHolder {

        public TextView messageView;

        public TipViewHolder(@NonNull View itemView) {
            super(itemView);
            messageView = itemView.findViewById(R.id.msg);
        }

        public void bindTip(AnnivCheckBean.AnniTipBean bean){
            SpannableStringBuilder builder = new SpannableStringBuilder(bean.content);
            // Only a type equal to "warning", ignoring case, turns the whole tip red. A null or
            // other type keeps the default text color.
            if(bean.type != null && bean.type.compareToIgnoreCase("warning") == 0){
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            messageView.setText(builder);
        }

        public void bindBean(AnnivCheckBean bean){
            SpannableStringBuilder builder = new SpannableStringBuilder();
            int start = 0;
            if(!TextUtils.isEmpty(bean.type)){
                builder.append(bean.type+"：");
                // start points just past the type and its full-width colon, so the red span below
                // leaves the label uncolored; a two-character type gives start 3. With an empty
                // type, start stays 0 and the red covers everything.
                start = bean.type.length() + 1;
            }
            if(!TextUtils.isEmpty(bean.date)){
                builder.append(UserAnnivDayActivity.formatAnnivDate(bean.date));
            }
            if(!TextUtils.isEmpty(bean.desc)){
                builder.append("\n"+bean.desc);
                // The span is added only when a description exists, so without one the whole line
                // keeps the default color.
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")), start, builder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            messageView.setText(builder);
        }
    }
}
