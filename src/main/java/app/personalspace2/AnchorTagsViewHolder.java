/*
 * Shows up to four anchor tags in a horizontal LinearLayout row of a personal-space list. The base
 * holder inflates the layout and calls findViews, which caches the container. bindData then
 * rebuilds the row from the PersonalSpaceBean's tag list on every bind.
 */
package app.personalspace2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.iqiyi.ishow.beans.AnchorCardTag;
import com.iqiyi.ishow.beans.personalspace.PersonalDataBean;
import com.iqiyi.ishow.beans.personalspace.PersonalSpaceBean;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.personalspace.view.AnchorTagView;

import app.widget.DensityUtils;

import java.util.List;

public class AnchorTagsViewHolder extends PersonalSpaceViewHolder<PersonalDataBean> {

    public LinearLayout tagContainer;

    public AnchorTagsViewHolder(ViewGroup parent) {
        super(parent,R.layout.item_personal_space_tags);
    }

    @Override
    public void findViews(View itemView) {
        super.findViews(itemView);
        tagContainer = itemView.findViewById(R.id.ll_anchor_tag_content);
    }

    @Override
    public void bindData(PersonalDataBean personalDataBean, Object o) {
        super.bindData(personalDataBean, o);
        if(personalDataBean == null || o == null || !(o instanceof PersonalSpaceBean)){
            return;
        }
        PersonalSpaceBean anchor = (PersonalSpaceBean) o;
        Context context = itemView.getContext();
        // Cleared before the empty-list check, so a recycled holder bound to a bean with no tags
        // shows none of its previous bean's tags.
        tagContainer.removeAllViews();
        List<AnchorCardTag> tags = anchor.getTagList();
        if(tags == null || tags.size() == 0){
            return;
        }
        // Stops at four even when more tags exist. For example, six tags give four views, each
        // 43dp high with a 10dp right margin.
        for(int i=0;i<tags.size() && i<4;i++){
            AnchorTagView tagView = new AnchorTagView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,DensityUtils.dpToPx(context, 43));
            tagView.bind(anchor.getAnchorInfoBean().getUserId(),tags.get(i));
            params.rightMargin = DensityUtils.dpToPx(context, 10);
            tagContainer.addView(tagView,params);
        }
    }
}
