/*
 * Renders section title rows for the audience list: each holder shows an icon and title text, and
 * for type 1 rows two underlined action links as well. Tapping a link while logged out opens the
 * login screen; when logged in, the link's action is serialized to JSON through AppUtils.gson and
 * passed to ActionRouter. A guard link tap also hands a Runnable that calls the bound
 * TitleClickListener to the holder's WeakHandler. As in the other adapters, bind sets the item and
 * listener that the click handlers read later.
 */
package audience;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.badoo.mobile.WeakHandler;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.liveroom.R;

import app.account2.ServiceConfig;
import app.action.ActionRouter;
import device.DisplayUtils;
import app.util4.AppUtils;
import image3.ImageHelper;
import recycler.BaseRecyclerAdapter;

public class AudienceTitleAdapter extends BaseRecyclerAdapter<AudienceTitle, AudienceTitleAdapter.TitleViewHolder> {

    @Override
    public TitleViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View inflate = inflater.inflate(R.layout.item_audience_title_view, parent, false);
        return new TitleViewHolder(inflate);
    }

    @Override
    public void bindViewHolder(TitleViewHolder holder, AudienceTitle audience) {
       // The adapter's current listener is handed over at every bind.
       holder.bind(audience,clickListener);
    }

    public static class TitleViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView icon;
        public TextView titleView;
        public TextView nobleActionView;
        public TextView guardActionView;
        public AudienceTitle item;
        /**
         * Created once per holder and reused for every guard link tap.
         */
        public WeakHandler handler;
        public TitleClickListener listener;


        public TitleViewHolder(final View rootView){
            super(rootView);
            icon = (SimpleDraweeView) rootView.findViewById(R.id.left_icon);
            titleView = (TextView) rootView.findViewById(R.id.title_tv);
            nobleActionView = (TextView) rootView.findViewById(R.id.noble_action_tv);
            guardActionView = (TextView) rootView.findViewById(R.id.guard_action_tv);
            handler = new WeakHandler();

            // Reads item at tap time, so the row must have been bound; a null nobleAction makes a
            // logged-in tap do nothing.
            nobleActionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ServiceConfig.getInstance().getAccountService().isLogin()) {
                        if (item.nobleAction == null) {
                            return;
                        } else {
                            if (!ServiceConfig.getInstance().getAccountService().isLogin()) {
                                ServiceConfig.getInstance().getNavigationService().toLogin(rootView.getContext());
                                return;
                            }

                            // handleAction is given the action as a JSON string rather than as the
                            // object itself.
                            ActionRouter.getInstance().handleAction(rootView.getContext(), AppUtils.gson.toJson(item.nobleAction.action));
                        }
                    }else {
                        ServiceConfig.getInstance().getNavigationService().toLogin(view.getContext());
                    }
                }
            });

            guardActionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ServiceConfig.getInstance().getAccountService().isLogin()){
                        // No navigation happens when the bound title is already marked isGuard or
                        // has no guardAction.
                        if (item.isGuard || item.guardAction == null){
                            return;
                        }else{
                            ActionRouter.getInstance().handleAction(rootView.getContext(), AppUtils.gson.toJson(item.guardAction.action));
                            // The Runnable reads the listener field only when it runs, so it calls
                            // whichever listener this holder was bound with last; 1000 is passed
                            // along with it.
                            handler.c(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onClick();
                                }
                            },1000);
                        }
                    }else {
                        ServiceConfig.getInstance().getNavigationService().toLogin(view.getContext());
                    }
                }
            });
        }

        /**
         * Both branches set the title colour and bottom margin and show or hide the links, so a
         * recycled holder that changes type does not keep the other type's look.
         */
        public void bind(AudienceTitle audienceTitle,final TitleClickListener listener) {
            this.listener = listener;
            this.item = audienceTitle;
            ImageHelper.displayUrl(icon,audienceTitle.iconUrl);
            titleView.setText(audienceTitle.title);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)itemView.getLayoutParams();
            // Type 1 shows both links, its own title colour and a 10dp bottom margin; every other
            // type hides the links and uses a different colour with no margin.
            if (audienceTitle.type == 1){
                nobleActionView.setVisibility(View.VISIBLE);
                guardActionView.setVisibility(View.VISIBLE);
                if (audienceTitle.nobleAction != null){
                    nobleActionView.setText(audienceTitle.nobleAction.title);
                    nobleActionView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                }else {
                    // A missing action leaves the link visible with empty text.
                    nobleActionView.setText("");
                }
                if (audienceTitle.guardAction != null){
                    guardActionView.setText(audienceTitle.guardAction.title);
                    guardActionView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                }else {
                    guardActionView.setText("");
                }
                titleView.setTextColor(Color.parseColor("#cfa16b"));
                layoutParams.bottomMargin = DisplayUtils
                        .dp2px(itemView.getContext(), 10f);
            }else {
                titleView.setTextColor(Color.parseColor("#999999"));
                layoutParams.bottomMargin = DisplayUtils
                        .dp2px(itemView.getContext(), 0f);
                nobleActionView.setVisibility(View.GONE);
                guardActionView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Read at each bind rather than at holder creation.
     */
    public TitleClickListener clickListener;

    public void setClickListener(TitleClickListener listener){
        this.clickListener = listener;
    }

    /**
     * Takes no arguments, so the receiver is not told which row's link was tapped.
     */
    public interface TitleClickListener{
        void onClick();
    }

}
