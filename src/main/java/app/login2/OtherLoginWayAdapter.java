/*
 * Supplies ViewPager pages of other login ways: the list stored under each page position fills the
 * icon and title slots of one inflated item layout, in list order. Each filled slot shows the
 * way's icon and title, tags the icon with the way's type, and sends clicks on icon or title to
 * the shared otherWayView listener. A way that matches the last login type, or is of the
 * recommended type, also gets a small flag image laid over its slot's container. Each page object
 * is its own root view, added to and removed from the pager container directly.
 */
package app.login2;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.iqiyi.passportsdk.utils.ResponseCallback;

import java.util.List;

import org.velreren.android.video.ui.account.R;

import psdk.v.OWV;
import psdk.otherway.PRL;

/**
 * Pages of other login ways; each page fills four slots.
 */
public class OtherLoginWayAdapter extends PagerAdapter {

    /**
     * Used to build the inflater and every new flag ImageView.
     */
    public Context context;
    public LayoutInflater inflater;
    /**
     * Page position mapped to the ways shown on that page; instantiateItem looks each list up by
     * position as a key.
     */
    public SparseArray<List<OWV.LoginWay>> loginWays;
    /**
     * One click listener shared by every icon and title on every page.
     */
    public OWV otherWayView;

    public OtherLoginWayAdapter(Context context, SparseArray<List<OWV.LoginWay>> loginWays, OWV view) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.loginWays = loginWays;
        otherWayView = view;
    }

    @Override
    public int getCount() {
        // The count is the number of entries, while instantiateItem looks lists up by key, so
        // pages resolve only when the keys run from 0 to size minus one.
        return loginWays.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated root view as the page object, so the view and the
        // object are the same instance.
        return view.equals(object);
    }

    /**
     * Whether this way matches the last used login type.
     *
     * @param loginWay LoginWay实体
     * @return true if it matches
     */
    public final boolean isWayEnabled(OWV.LoginWay loginWay) {
        // Maps a way type to one last login type: for example a way of type 3 matches only when
        // getLastLoginType() returns 2, and type 8 only when it returns 32. Every type not listed
        // here, such as 15, returns false.
        switch (loginWay.type) {
            case 5:
                return (ResponseCallback.getLastLoginType() == 1);
            case 3:
                return (ResponseCallback.getLastLoginType() == 2);
            case 1:
                return (ResponseCallback.getLastLoginType() == 4);
            case 0:
                return (ResponseCallback.getLastLoginType() == 29);
            case 4:
                return (ResponseCallback.getLastLoginType() == 30);
            case 8:
                return (ResponseCallback.getLastLoginType() == 32);

        }
        return false;
    }

    public final boolean isRecommended(OWV.LoginWay loginWay) {
        // Type 15 gets the recommended flag image, but only when isWayEnabled is false for it,
        // since the corner image is checked first.
        return loginWay.type == 15;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without attaching so the view can be added once at the end and returned as the
        // page object.
        View view = inflater.inflate(R.layout.psdk_other_login_way_item,
                container, false);
        // Slot index: indexes 0 to 2 pick slots one to three, and index 3 or any higher index uses
        // the fourth slot.
        int i = 0;
        for (OWV.LoginWay loginWay : loginWays.get(position)) {
            // A fresh params object per way, because each flag is given its own alignment rule.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ImageView iconView;
            TextView titleView;
            // corner flag for the last used or recommended way
            ImageView flag = new ImageView(context);
            // Each case finds its slot's icon and title; when a flag is needed it is aligned to
            // the left edge of that slot's icon, shifted 60 pixels right, and added to the slot's
            // container.
            switch (i) {
                case 0:
                    iconView = (ImageView) view.findViewById(R.id.img_one);
                    titleView = (TextView) view.findViewById(R.id.tv_one);
                    if (isWayEnabled(loginWay) || isRecommended(loginWay)) {
                        PRL rl = (PRL) view.findViewById(R.id.rl_one);
                        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.img_one);
                        layoutParams.leftMargin = 60;
                        flag.setLayoutParams(layoutParams);
                        // The last-used corner image takes precedence over the recommended image.
                        if (isWayEnabled(loginWay)) {
                            flag.setImageResource(R.drawable.psdk_other_way_corner);
                        } else {
                            flag.setImageResource(R.drawable.psdk_recom_login);
                        }
                        rl.addView(flag);
                    }
                    break;
                case 1:
                    iconView = (ImageView) view.findViewById(R.id.img_two);
                    titleView = (TextView) view.findViewById(R.id.tv_two);
                    if (isWayEnabled(loginWay) || isRecommended(loginWay)) {
                        PRL rl = (PRL) view.findViewById(R.id.rl_two);
                        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.img_two);
                        layoutParams.leftMargin = 60;
                        flag.setLayoutParams(layoutParams);
                        if (isWayEnabled(loginWay)) {
                            flag.setImageResource(R.drawable.psdk_other_way_corner);
                        } else {
                            flag.setImageResource(R.drawable.psdk_recom_login);
                        }
                        rl.addView(flag);
                    }
                    break;
                case 2:
                    iconView = (ImageView) view.findViewById(R.id.img_three);
                    titleView = (TextView) view.findViewById(R.id.tv_three);
                    if (isWayEnabled(loginWay) || isRecommended(loginWay)) {
                        PRL rl = (PRL) view.findViewById(R.id.rl_three);
                        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.img_three);
                        layoutParams.leftMargin = 60;
                        flag.setLayoutParams(layoutParams);
                        if (isWayEnabled(loginWay)) {
                            flag.setImageResource(R.drawable.psdk_other_way_corner);
                        } else {
                            flag.setImageResource(R.drawable.psdk_recom_login);
                        }
                        rl.addView(flag);
                    }
                    break;
                default:
                    iconView = (ImageView) view.findViewById(R.id.img_four);
                    titleView = (TextView) view.findViewById(R.id.tv_four);
                    if (isWayEnabled(loginWay) || isRecommended(loginWay)) {
                        PRL rl = (PRL) view.findViewById(R.id.rl_four);
                        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.img_four);
                        layoutParams.leftMargin = 60;
                        flag.setLayoutParams(layoutParams);
                        if (isWayEnabled(loginWay)) {
                            flag.setImageResource(R.drawable.psdk_other_way_corner);
                        } else {
                            flag.setImageResource(R.drawable.psdk_recom_login);
                        }
                        rl.addView(flag);
                    }
                    break;
            }
            iconView.setImageResource(loginWay.iconResId);
            titleView.setText(loginWay.titleResId);
            // The type goes on the icon only; the title gets the same listener without a tag.
            iconView.setTag(loginWay.type);
            titleView.setOnClickListener(otherWayView);
            iconView.setOnClickListener(otherWayView);
            i++;
        }
        // The pager expects the page to be attached here; destroyItem later removes this same
        // view.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the root view returned by instantiateItem for this position.
        container.removeView((View) object);
    }
}
