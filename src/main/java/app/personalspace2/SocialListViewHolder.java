/*
 * Shows a four-column grid of social tags taken from the bound anchor's AnchorInfoBean, with an
 * optional edit icon. findViews builds the grid, the adapter and the spacing once per holder.
 * bindData then sets the icon's visibility from editable and hands the tag list to the adapter.
 * Tapping the icon calls the Refreshable given to the constructor.
 */
package app.personalspace2;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.KVPair;
import com.iqiyi.ishow.beans.personalspace.AnchorInfoBean;
import com.iqiyi.ishow.beans.personalspace.PersonalDataBean;
import com.iqiyi.ishow.beans.personalspace.PersonalSpaceBean;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.usercenter.SocialTagAdapter;

import app.profile.Refreshable;
import app.widget.DensityUtils;

import java.util.List;

public class SocialListViewHolder extends PersonalSpaceViewHolder<PersonalDataBean> {

    public ImageView editIcon;
    /**
     * Defaults to false, so setEditable(true) must be called before bindData for the icon to show.
     */
    public boolean editable;
    public Refreshable listener;
    public RecyclerView tagRecyclerView;
    public SocialTagAdapter socialAdapter;

    /**
     * Holds the AnchorInfoBean from the latest bind that had one.
     */
    public AnchorInfoBean anchorInfo;

    public SocialListViewHolder(ViewGroup parent, Refreshable listener) {
        super(parent, R.layout.vh_social_list);
        this.listener = listener;
    }

    @Override
    public void findViews(View itemView) {
        super.findViews(itemView);
        tagRecyclerView = (RecyclerView) itemView.findViewById(R.id.rv_tag);
        editIcon = (ImageView) itemView.findViewById(R.id.iv_edit);
        GridLayoutManager layoutManager = new GridLayoutManager(itemView.getContext(),4, RecyclerView.VERTICAL,false);
        socialAdapter = new SocialTagAdapter(itemView.getContext(), 1);
        tagRecyclerView.setLayoutManager(layoutManager);
        // The column index is the position modulo the span count of 4. The side offsets take
        // 5.25dp from every cell and leave a 7dp gap between neighbours: 5.25+1.75, 3.5+3.5 and
        // 1.75+5.25. All four columns therefore end up equally wide. Every cell also gets 7dp
        // above it.
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                // A view with no adapter position gives -1 here, which matches no case and keeps
                // zero side offsets.
                int mod = (position)%layoutManager.getSpanCount();
                outRect.left = 0;
                outRect.right = 0;
                outRect.top = DensityUtils.dpToPx(view.getContext(),7);
                outRect.bottom = 0;
                switch (mod){
                    case 0:
                        outRect.left = 0;
                        outRect.right = DensityUtils.dpToPx(view.getContext(),5.25f);
                        break;
                    case 1:
                        outRect.left = DensityUtils.dpToPx(view.getContext(),1.75f);
                        outRect.right = DensityUtils.dpToPx(view.getContext(),3.5f);
                        break;
                    case 2:
                        outRect.left = DensityUtils.dpToPx(view.getContext(),3.5f);
                        outRect.right = DensityUtils.dpToPx(view.getContext(),1.75f);
                        break;
                    case 3:
                        outRect.left = DensityUtils.dpToPx(view.getContext(),5.25f);
                        outRect.right = 0;
                        break;
                }
            }
        };
        tagRecyclerView.addItemDecoration(itemDecoration);
        tagRecyclerView.setAdapter(socialAdapter);
        editIcon.setOnClickListener(this::onEditClick);
    }

    private void onEditClick(View view) {
        // Does nothing when the constructor received no listener.
        if(listener != null){
            listener.refresh();
        }
    }

    public void setSocialTags(List<KVPair> tags){
        // Passes the same list as both arguments, then refreshes the whole grid.
        socialAdapter.setData(tags, tags);
        socialAdapter.notifyDataSetChanged();
    }

    @Override
    public void bindData(PersonalDataBean personalDataBean, Object o) {
        super.onBindBean(personalDataBean);
        if(personalDataBean == null || o == null || !(o instanceof PersonalSpaceBean)){
            return;
        }
        if(editIcon != null){
            editIcon.setVisibility(editable ? View.VISIBLE : View.GONE);
        }
        PersonalSpaceBean anchorData = (PersonalSpaceBean) o;
        anchorInfo = anchorData.getAnchorInfoBean();
        // Without an AnchorInfoBean, the grid keeps its previous tags.
        if(anchorInfo == null){
            return;
        }
        setSocialTags(anchorInfo.getSocialTagList());
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }
}
