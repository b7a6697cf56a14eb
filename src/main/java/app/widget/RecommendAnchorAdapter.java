/*
 * Binds a list of recommended anchor items where position 0 always uses the empty-state header
 * layout and every later position an anchor row. convert picks what to bind by comparing the
 * holder's item type with these layout ids. The header's text and icon depend on the type string
 * given to the constructor.
 */
package app.widget;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.RecommondAnchorItem;
import com.iqiyi.ishow.liveroom.R;

import app.adapter.MultiItemAdapter;
import app.adapter.MultiItemTypeSupport;
import app.adapter.ViewHolder;

import java.util.List;

public class RecommendAnchorAdapter extends MultiItemAdapter<RecommondAnchorItem> {
    public Context context10;
    public List<RecommondAnchorItem> items;
    public String type;

    public RecommendAnchorAdapter(Context context, List<RecommondAnchorItem> list, String type) {
        super(context, list, new MultiItemTypeSupport<RecommondAnchorItem>() {
            @Override
            public int getLayoutId(int position) {
                return position == 0 ? R.layout.usercenter_empty_recommend_header : R.layout.usercenter_recommend_item;
            }

            @Override
            public int getItemViewType(int position, RecommondAnchorItem bean) {
                // View types 0 and 1 mirror the header and row layouts.
                return position == 0 ? 0 : 1;
            }
        });
        context10 = context;
        items = list;
        this.type = type;
    }

    @Override
    public void convert(ViewHolder helper, RecommondAnchorItem userCenterData) {
        if (helper.getItemType() == R.layout.usercenter_recommend_item) {
            SimpleDraweeView photo = (SimpleDraweeView) helper.getView(R.id.fragment_recent_attention_item_photo);
            // Prefers the recommendation image and falls back to the live image when it is null or
            // empty; getUserInfo must not return null here.
            String img = userCenterData.getUserInfo().getRecImage();
            if (photo != null) {
                if (img != null && !img.equals("")) {
                    photo.setImageURI(Uri.parse(img));
                } else {
                    photo.setImageURI(Uri.parse(userCenterData.getLiveImage()));
                }


            }
            helper.setText2(R.id.fragment_recent_attention_item_anchorname, userCenterData.getUserInfo().getNickName());
            // The room id gets an "ID:" prefix, so room 123 shows as "ID:123".
            helper.setText2(R.id.fragment_recent_attention_item_anchorlastshowtime, "ID:" + userCenterData.getRoomId());
            helper.setText2(R.id.fragment_recent_attention_item_audiencenumber, userCenterData.getCurrentNum());
        } else if (helper.getItemType() == R.layout.usercenter_empty_recommend_header) {

            ImageView empty_icon = (ImageView) helper.getView(R.id.empty_icon);
            // type must be non-null here, since switching on a null String throws
            // NullPointerException; values other than visit and guard leave the header as laid
            // out.
            switch (type) {
                case "visit":
                    helper.setText2(R.id.recommend_tip_message, context10.getString(R.string.fragment_my_visitwithout_item));
                    // The visit header hides both title and icon, while the guard header hides
                    // only the title and swaps the icon image.
                    helper.getView(R.id.recommend_tip_title).setVisibility(View.GONE);
                    helper.getView(R.id.empty_icon).setVisibility(View.GONE);
                    break;
                case "guard":
                    helper.setText2(R.id.recommend_tip_message, context10.getString(R.string.fragment_my_guard_without_item));
                    helper.getView(R.id.recommend_tip_title).setVisibility(View.GONE);
                    empty_icon.setImageResource(R.drawable.guard_empty);
                    break;
            }
        }
    }

}
