/*
 * Fills the profile details section of a personal-space list: constellation, location, signature,
 * guild, account ID and a copy button, plus height, weight, birthday, occupation and status in one
 * variant. getTestBuild() picks between two layouts in the constructor. findViews and bindData
 * repeat the same check, so each touches only the views its layout provides, and the views
 * belonging to the other layout stay null. bindData reads everything from the bean's
 * AnchorInfoBean and stops early when the bean or that object is missing.
 */
package app.personalspace2;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.iqiyi.ishow.beans.personalspace.AnchorInfoBean;
import com.iqiyi.ishow.beans.personalspace.PersonalDataBean;
import com.iqiyi.ishow.beans.personalspace.PersonalSpaceBean;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;

import app.torvotix.TorvoTixTracker;
import app.config6.RuntimeUtils;
import app.shortvideo.PicassoCache;
import app.util4.ToastHelper;

public class PersonalMessageViewHolder extends PersonalSpaceViewHolder<PersonalDataBean> {
    public LinearLayout constellationLayout;
    public AppCompatTextView constellationText;
    public AppCompatImageView constellationIcon;
    public LinearLayout locationLayout;
    public AppCompatTextView locationText;
    public AppCompatTextView signatureText;
    public AppCompatTextView accountTitleText;
    public AppCompatTextView accountIdText;
    public LinearLayout roomIdLayout;
    public AppCompatTextView copyIdText;
    public TextView heightText;
    public TextView weightText;
    public TextView birthdayText;
    public TextView professionText;
    public TextView statusText;
    public TextView guildText;
    public ImageView editIcon;

    //是否显示编辑编辑图标
    public boolean showEditIcon;

    /**
     * getTestBuild() must return the same value here, in findViews and in bindData; otherwise
     * bindData would reach views that were never looked up.
     */
    public PersonalMessageViewHolder(boolean showEditIcon, ViewGroup parent) {
        super(parent, RuntimeUtils.getTestBuild()? R.layout.item_personal_space_message_xl: R.layout.item_personal_space_message);
        // Assigned after super(), which has already run findViews, so findViews cannot read it;
        // only bindData uses it.
        this.showEditIcon = showEditIcon;
    }

    @Override
    public void findViews(View itemView) {
        super.findViews(itemView);
        if(RuntimeUtils.getTestBuild()){
            editIcon =  itemView.findViewById(R.id.iv_edit);
            heightText =  itemView.findViewById(R.id.tv_height);
            weightText =  itemView.findViewById(R.id.tv_weight);
            birthdayText =  itemView.findViewById(R.id.tv_birthday);
            professionText =  itemView.findViewById(R.id.tv_profession);
            statusText =  itemView.findViewById(R.id.tv_status);
        }else{
            constellationLayout = (LinearLayout) itemView.findViewById(R.id.ll_personal_space_constellation);
            locationLayout = (LinearLayout) itemView.findViewById(R.id.ll_personal_space_location);
            accountTitleText = (AppCompatTextView) itemView.findViewById(R.id.account_title);
            roomIdLayout = (LinearLayout) itemView.findViewById(R.id.roomIdLL);
        }
        // These views are looked up in both layouts.
        constellationText = (AppCompatTextView) itemView.findViewById(R.id.tv_constellation);
        constellationIcon = (AppCompatImageView) itemView.findViewById(R.id.iv_constellation);
        locationText = (AppCompatTextView) itemView.findViewById(R.id.tv_location);
        signatureText = (AppCompatTextView) itemView.findViewById(R.id.tv_signature);
        accountIdText = (AppCompatTextView) itemView.findViewById(R.id.account_id);
        copyIdText = (AppCompatTextView) itemView.findViewById(R.id.tv_personal_space_copy);
        guildText = itemView.findViewById(R.id.tv_gonghui);
    }
    @Override
    public void bindData(PersonalDataBean personalDataBean, Object o) {
        super.bindData(personalDataBean, o);
        if(personalDataBean == null || o == null || !(o instanceof PersonalSpaceBean)){
            return;
        }
        PersonalSpaceBean data = (PersonalSpaceBean) o;
        Context context = itemView.getContext();
        // editIcon is looked up only for the getTestBuild() layout, hence the null check.
        if(editIcon != null){
            editIcon.setVisibility(showEditIcon ? View.VISIBLE : View.GONE);
        }
        AnchorInfoBean anchor = data.getAnchorInfoBean();
        if(anchor == null){
            return;
        }

        // A blank constellation hides the whole constellation row, which exists only in the other
        // layout. Otherwise the text and its icon are filled in, with a transparent placeholder
        // while Picasso loads the image.
        if(StringUtils.isBlank(anchor.getConstellation())){
            if (!RuntimeUtils.getTestBuild()){
				constellationLayout.setVisibility(View.GONE);
			}
        }else{
            if (!RuntimeUtils.getTestBuild()){
                constellationLayout.setVisibility(View.VISIBLE);
            }
            constellationText.setText(StringUtils.nullToEmpty(anchor.getConstellation()));
            PicassoCache.getPicasso(context)
                    .load(anchor.getConstellationImg())
                    .placeholder(R.color.transparent)
                    .into(constellationIcon);
        }

        // Hiding a blank location targets the whole row in one layout and the text view itself in
        // the other.
        if (StringUtils.isBlank(anchor.getLocation())){
            if (!RuntimeUtils.getTestBuild()){
				locationLayout.setVisibility(View.GONE);
			}else{
				locationText.setVisibility(View.GONE);
			}
        }else{
            if (!RuntimeUtils.getTestBuild()){
                locationLayout.setVisibility(View.VISIBLE);
            }else{
                locationText.setVisibility(View.VISIBLE);
            }
            locationText.setText(StringUtils.nullToEmpty(anchor.getLocation()));
        }
        if(RuntimeUtils.getTestBuild()){
            // A blank signature falls back to the profile_card_nick string. The other layout also
            // wraps the text in the msg_signature format.
            signatureText.setText(StringUtils.isBlank(anchor.getSignature())? context.getString(R.string.profile_card_nick): anchor.getSignature());
        }else{
            signatureText.setText(context.getString(R.string.msg_signature, StringUtils.isBlank(anchor.getSignature())? context.getString(R.string.profile_card_nick): anchor.getSignature()));
        }

        // The guild line appears only when the zone alias is non-empty, and it shows the alias
        // after a fixed label.
        if (data.getAnchorInfoBean() != null && !TextUtils.isEmpty(data.getAnchorInfoBean().getZoneAlias())) {
            guildText.setVisibility(View.VISIBLE);
            guildText.setText("公会：" + data.getAnchorInfoBean().getZoneAlias());
        } else {
            guildText.setVisibility(View.GONE);
        }
        if(!RuntimeUtils.getTestBuild()){
            // Anchors and public live accounts get a visible row with the room ID under a
            // room-number label. Other users get show_id under the room_live_num label.
            if(data.getAnchorInfoBean().isAnchor() || data.getAnchorInfoBean().isPublicLiveAccount()){
                roomIdLayout.setVisibility(View.VISIBLE);
                accountTitleText.setText("房间号： ");
                accountIdText.setText(anchor.getRoomId());
            }else{
                accountTitleText.setText(context.getString(R.string.room_live_num)+"： ");
                accountIdText.setText(anchor.getShow_id());
            }
        }else{
            // In the getTestBuild() layout, the account field always shows show_id.
            accountIdText.setText(data.getAnchorInfoBean().getShow_id());
        }

        if(RuntimeUtils.getTestBuild()){
            // Units are appended only to non-empty values. For example, height "170" becomes
            // "170cm", while an empty height stays empty instead of showing "cm" alone.
            heightText.setText(TextUtils.isEmpty(anchor.getHeight())? "" : anchor.getHeight()+"cm");
            birthdayText.setText(TextUtils.isEmpty(anchor.getBirthday())? "" : anchor.getBirthday());
            weightText.setText(TextUtils.isEmpty(anchor.getWeight())? "" : anchor.getWeight()+"kg");
            // Occupation text is set only when an occupation is present; otherwise the view keeps
            // whatever it held.
            if(anchor.getOccupation() != null){
                professionText.setText(anchor.getOccupation().v);
            }
            statusText.setText(anchor.getSocialEmotionTagDesc());
            editIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the user-center profile screen, passing null as the second argument.
                    QXRoute.toUserCenterProfileActivity(v.getContext(), null);
                }
            });
        }

        //拷贝id功能
        copyIdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // Without a clipboard service, the tap does nothing.
                if (cm == null)
                    return;
                // Copies whatever accountIdText currently shows, so the copied value is the room
                // ID or show_id bound above, always under the clip label "roomId".
                ClipData clip = ClipData.newPlainText("roomId", accountIdText.getText().toString());
                cm.setPrimaryClip(clip);
                // After each successful copy, a short toast is requested and syncTorvoTixInfo is
                // called.
                ToastHelper.showShortRes(R.string.showid_copied_toast);
                TorvoTixTracker.syncTorvoTixInfo();
            }
        });
    }
}
