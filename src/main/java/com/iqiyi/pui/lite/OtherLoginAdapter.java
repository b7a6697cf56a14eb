/*
 * Renders login entries in a RecyclerView from a list of LoginItem records, each of which pairs a
 * string key with a view type. getItemViewType reads the stored type, and onCreateViewHolder
 * inflates one of three holder layouts for it. Each holder's bind tags its clickable view with the
 * key and attaches the adapter's shared clickListener. A click reads that tag back and reports the
 * key through ItemClickListener, so the key is the only data that travels from a click to the
 * listener.
 */
package com.iqiyi.pui.lite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.video.ui.account.R;

import psdk.otherway.PDV;
import psdk.otherway.PRL;

import account.ui.helper.UiHelper;
import app.util7.StringUtils2;

public class OtherLoginAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives the key of the tapped entry, exactly as stored in LoginItem.itemKey.
     */
    public interface ItemClickListener {
        void onItemClick(String item);
    }

    /**
     * Replaced wholesale by setItems; adapter positions index into it directly.
     */
    public final List<LoginItem> items = new ArrayList<>();

    public final Context context;
    public final ItemClickListener listener;

    public OtherLoginAdapter(Context context, ItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setItems(List<LoginItem> data) {
        // A null or empty list is ignored, so this call can't clear the adapter, which keeps
        // showing the old entries. notifyDataSetChanged rebinds every row because no diff is
        // computed.
        if (data != null && data.size() > 0) {
            items.clear();
            items.addAll(data);
            notifyDataSetChanged();
        }
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Views without a String tag are ignored; each holder's bind sets the tag before it
            // attaches this listener.
            Object tag = v.getTag();
            if (tag instanceof String) {
                listener.onItemClick((String) tag);
            }
        }
    };

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 0 inflates the text entry and 2 the "more" entry. Any other value, including 1 and the
        // -1 returned for an out-of-range position, inflates an icon entry.
        if (viewType == 0) {
            return new SmsPwdHolder(LayoutInflater.from(context).inflate(R.layout.other_login_sms_pwd_layout, parent, false));
        } else if (viewType == 2) {
            return new MoreHolder(LayoutInflater.from(context).inflate(R.layout.other_login_third_more_layout, parent, false));
        } else {
            return new ThirdLoginHolder(LayoutInflater.from(context).inflate(R.layout.other_login_third_img_layout, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch goes by holder class rather than by view type, so it always matches what
        // onCreateViewHolder built.
        if (holder instanceof SmsPwdHolder) {
            ((SmsPwdHolder) holder).bind(items.get(position), clickListener);
        } else if (holder instanceof ThirdLoginHolder) {
            ((ThirdLoginHolder) holder).bind(items.get(position), clickListener);
        } else if (holder instanceof MoreHolder) {
            ((MoreHolder) holder).bind(items.get(position), clickListener);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Positions outside the list give -1, which onCreateViewHolder treats as an icon entry.
        if (position >=0 && position < items.size()) {
            return items.get(position).viewType;
        } 
        return -1;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ThirdLoginHolder extends RecyclerView.ViewHolder {

        public final PDV icon;

        /**
         * Keys for the built-in third-party entries, shared with the dispatch and pingback
         * switches in LiteOtherLoginView; any other key falls through to setIconByPackage.
         */
        public static final String PSDK_WECHAT = "PSDK_WECHAT";
        public static final String PSDK_SINA = "PSDK_SINA";
        public static final String PSDK_XIAOMI = "PSDK_XIAOMI";
        public static final String PSDK_QR = "PSDK_QR";
        public static final String PSDK_FINGER = "PSDK_FINGER";
        public static final String PSDK_BAIDU = "PSDK_BAIDU";
        public static final String PSDK_QQ = "PSDK_QQ";

        public ThirdLoginHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.ViewIds.other_lite_third_login_iv);
        }

        public void bind(LoginItem item, View.OnClickListener listener) {
            if (item == null) {
                return;
            }
            // The tag carries the key to the adapter's clickListener. It is reset on every bind
            // because holders are recycled across entries.
            icon.setTag(item.itemKey);
            icon.setOnClickListener(listener);
            setIcon(icon, item.itemKey);
        }

        public final void setIcon(PDV icon, String itemKey) {
            // Each built-in key supplies a dark, a light and a green drawable; unknown keys go to
            // setIconByPackage.
            switch (itemKey) {
                case PSDK_WECHAT:
                    setThemedIcon(icon,
                            R.drawable.weixin_other_login_dark,
                            R.drawable.weixin_other_login_light,
                            R.drawable.psdk_lite_share_login_wx);
                    break;

                case PSDK_SINA:
                    setThemedIcon(icon,
                            R.drawable.weibo_other_login_dark,
                            R.drawable.weibo_other_login_lght,
                            R.drawable.psdk_lite_share_login_sina);
                    break;

                case PSDK_XIAOMI:
                    setThemedIcon(icon,
                            R.drawable.xiaomi_other_login_dark,
                            R.drawable.xiaomi_other_login_light,
                            R.drawable.psdk_lite_login_xiaomi);
                    break;

                case PSDK_QR:
                    setThemedIcon(icon,
                            R.drawable.psdk_lite_share_login_qr_dark,
                            R.drawable.psdk_lite_share_login_qr_light,
                            R.drawable.psdk_lite_share_login_qr_green);
                    break;

                case PSDK_FINGER:
                    setThemedIcon(icon,
                            R.drawable.finger_other_login_dark,
                            R.drawable.finger_other_login_light,
                            R.drawable.finger_other_login_green);
                    break;

                case PSDK_BAIDU:
                    setThemedIcon(icon,
                            R.drawable.baidu_other_login_dark,
                            R.drawable.baidu_other_login_light,
                            R.drawable.psdk_lite_share_login_baidu);
                    break;

                case PSDK_QQ:
                    setThemedIcon(icon,
                            R.drawable.qq_other_login_dark,
                            R.drawable.qq_other_login_light,
                            R.drawable.psdk_lite_share_login_qq);
                    break;

                default:
                    setIconByPackage(itemKey, icon);
                    break;
            }
        }

        public final void setThemedIcon(ImageView targetView,
                int darkId,
                int lightId,
                int greenId) {
            // A null target returns without setting any image.
            if (targetView == null) {
                return;
            }
            // When UiHelper.isThirdLoginGreenColor is true, the green drawable is set directly;
            // otherwise StringUtils2.setThemeImage receives the dark and light pair.
            if (UiHelper.isThirdLoginGreenColor()) {
                targetView.setImageResource(greenId);
            } else {
                StringUtils2.setThemeImage(
                        icon,
                        darkId,
                        lightId);
            }
        }

        /**
         * Keys that are none of the seven constants are matched here as app package names, each
         * against a fixed drawable.
         */
        public final void setIconByPackage(String itemKey, PDV icon) {
            // An unlisted package clears the image, so a recycled view shows no stale icon.
            switch (itemKey) {
                case "com.velreren.video":
                    icon.setImageResource(R.drawable.psdk_lite_login_iqiyi);
                    break;
                case "com.velreren.video.pad":
                    icon.setImageResource(R.drawable.psdk_lite_iqiyi_pad);
                    break;
                case "com.velreren.video.lite":
                    icon.setImageResource(R.drawable.psdk_fiqiyi);
                    break;
                case "com.iqiyi.mall.fanfan":
                    icon.setImageResource(R.drawable.psdk_fanfanxingqiu);
                    break;
                case "com.velreren.game.live":
                    icon.setImageResource(R.drawable.psdk_boboji);
                    break;
                case "com.iqiyi.comic":
                    icon.setImageResource(R.drawable.psdk_manhua);
                    break;
                case "com.velreren.video.reader":
                    icon.setImageResource(R.drawable.psdk_yuedu);
                    break;
                case "com.iqiyi.melmetor":
                    icon.setImageResource(R.drawable.psdk_melmetor);
                    break;
                case "tv.pps.mobile":
                    icon.setImageResource(R.drawable.psdk_suike);
                    break;
                case "com.iqiyi.jiandan":
                    icon.setImageResource(R.drawable.psdk_suikechuangzuo);
                    break;
                case "com.iqiyi.ivrcinema.cb":
                    icon.setImageResource(R.drawable.psdk_iqiyivr);
                    break;
                case "tv.tvguo.androidphone":
                    icon.setImageResource(R.drawable.psdk_dianshiguo);
                    break;
                case "com.velreren.video.child":
                    icon.setImageResource(R.drawable.psdk_qibabu);
                    break;
                case "com.iqiyi.acg":
                    icon.setImageResource(R.drawable.psdk_bada);
                    break;
                case "com.iqiyi.paopao":
                    icon.setImageResource(R.drawable.psdk_paopao);
                    break;
                default:
                    icon.setImageDrawable(null);
                    break;
            }

        }
    }

    public static class MoreHolder extends RecyclerView.ViewHolder {

        public final PRL layout;

        public MoreHolder(View itemView) {
            super(itemView);
            // The "more" icon doesn't depend on the item, so its themed image is set once when the
            // holder is built; bind only updates the tag and the click listener.
            PDV moreIcon = itemView.findViewById(R.ViewIds.other_lite_third_more_iv);
            StringUtils2.setThemeImage(moreIcon, R.drawable.other_more_img_dark, R.drawable.other_more_img_light);
            layout = itemView.findViewById(R.ViewIds.other_lite_third_more_layout);
        }

        public void bind(LoginItem item, View.OnClickListener listener) {
            if (item == null) {
                return;
            }
            // LiteOtherLoginView.onItemClick matches the fold key carried in this tag to expand
            // the list.
            layout.setTag(item.itemKey);
            layout.setOnClickListener(listener);
        }
    }

    public static class SmsPwdHolder extends RecyclerView.ViewHolder {

        public final TextView text;
        public final PRL layout;

        public SmsPwdHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.ViewIds.other_lite_pwd_sms_login_tv);
            layout = itemView.findViewById(R.ViewIds.other_lite_pwd_sms_login_layout);
        }

        public void bind(LoginItem item, View.OnClickListener listener) {
            if (item == null) {
                return;
            }
            layout.setTag(item.itemKey);
            layout.setOnClickListener(listener);
            // This literal must equal LiteOtherLoginView's LITE_PWD_OTHER key; every other key,
            // including LITE_SMS_OTHER, gets the SMS label.
            if ("LITE_PWD_OTHER".equals(item.itemKey)) {
                text.setText("密码登录");
            } else {
                text.setText("短信登录");
            }
        }
    }

    public static class LoginItem {

        /**
         * Key passed back on click. It is a built-in constant, one of LiteOtherLoginView's text or
         * fold keys, or another string such as a package name.
         */
        public String itemKey;
        /**
         * 0 is a text entry, 1 an icon entry and 2 the "more" entry; getItemViewType returns it
         * unchanged.
         */
        public int viewType;

        public LoginItem(String itemKey, int viewType) {
            this.itemKey = itemKey;
            this.viewType = viewType;
        }
    }
}
