/*
 * Shows one ViewPager page per entry of the bean's monthDecorate array, with a RadioGroup row of
 * matching buttons above it. bindData rebuilds the adapter, the buttons and the page listener on
 * every bind. A button click moves the pager to that button's child index, and a page change
 * checks the button at the new index. currentPosition is the state both paths share, and it has to
 * stay equal to the pager's selected page.
 */
package app.personalspace2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.iqiyi.ishow.beans.personalspace.PersonalDataBean;
import com.iqiyi.ishow.beans.personalspace.PersonalSpaceBean;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.personalspace.view.CenterDecorateView;
import com.iqiyi.ishow.view.MelmetorAutoHeightViewPager;

import app.widget.DensityUtils;
import app.log10.DrawableUtils;

public class MonthDecorateViewHolder extends PersonalSpaceViewHolder<PersonalDataBean> {
    public RadioGroup yearIndicatorGroup;
    public MelmetorAutoHeightViewPager viewPager;
    public MonthDecoratePagerAdapter pagerAdapter;
    public int currentPosition = 0;
    /**
     * Kept as a field so the next bind can detach it before attaching a new one.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    public MonthDecorateViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_person_space_month_decorate);
    }

    @Override
    public void findViews(View itemView) {
        super.findViews(itemView);
        yearIndicatorGroup = (RadioGroup) itemView.findViewById(R.id.rg_year);
        viewPager = itemView.findViewById(R.id.view_pager);
    }

    /**
     * Builds one indicator button 54dp wide and 24dp high with a 10dp right margin. The selector
     * drawable replaces the transparent color background, and a null button drawable removes the
     * radio circle so only the styled label shows.
     */
    public final RadioButton createYearButton(Context context, String year){
        RadioButton button = new RadioButton(context);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setBackground(context.getResources().getDrawable(R.drawable.selector_year_indicator));
        button.setButtonDrawable(null);
        ColorStateList colorStateList = context.getResources().getColorStateList(R.color.selector_year_indicator_textcolor);
        button.setTextColor(colorStateList);
        button.setText(year);
        button.setGravity(Gravity.CENTER);
        button.setClickable(true);
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(DensityUtils.dpToPx(context,54f),DensityUtils.dpToPx(context, 24f));
        params.rightMargin = DensityUtils.dpToPx(context,10);
        button.setLayoutParams(params);
        return button;
    }

    @Override
    public void bindData(PersonalDataBean personalDataBean, Object o) {
        super.bindData(personalDataBean, o);
        if(personalDataBean == null || o == null || !(o instanceof PersonalSpaceBean)){
            return;
        }
        PersonalSpaceBean anchor = (PersonalSpaceBean) o;
        String[] months = anchor.monthDecorate;
        if(months == null || months.length <= 0){
            // An empty or missing array passes false to setVisibilityCompat for the whole item.
            // True is passed again below once data exists, because a recycled holder may have been
            // switched off by an earlier bind.
            DrawableUtils.setVisibilityCompat(itemView,false);
            return;
        }
        DrawableUtils.setVisibilityCompat(itemView,true);
        // Detaching the previous bind's listener first keeps rebinds from stacking several
        // listeners that would each react to page changes.
        viewPager.removeOnPageChangeListener(pageChangeListener);
        // Reset together with setCurrentItem(0) and the checking of the first button, so all three
        // start at index 0.
        currentPosition = 0;
        pagerAdapter = new MonthDecoratePagerAdapter(anchor.getAnchorInfoBean().getUserId(), months);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        yearIndicatorGroup.removeAllViews();
        for(int i=0;i<months.length;i++){
            RadioButton button = createYearButton(itemView.getContext(), months[i]);
            if(i == 0){
                button.setChecked(true);
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Buttons are added in array order, so a child index equals a page index; the
                    // third button, for example, moves the pager to page 2.
                    viewPager.setCurrentItem(yearIndicatorGroup.indexOfChild(v));
                }
            });
            yearIndicatorGroup.addView(button);
        }
        // Attached only after the buttons exist, because onPageSelected casts
        // getChildAt(currentPosition) to RadioButton.
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                if(pagerAdapter == null){
                    return;
                }
                // On a swipe from page 0 to page 2, this unchecks button 0 and stores 2, and the
                // next line checks button 2.
                if(currentPosition != i){
                    ((RadioButton)yearIndicatorGroup.getChildAt(currentPosition)).setChecked(false);
                    currentPosition = i;
                }
                ((RadioButton)yearIndicatorGroup.getChildAt(currentPosition)).setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * Builds each page on demand as a CenterDecorateView for the stored user ID and that
     * position's decoration string. The page view itself is the key object the pager tracks.
     */
    public class MonthDecoratePagerAdapter extends PagerAdapter {

        public String[] decorates;
        public String userId;

        public MonthDecoratePagerAdapter(String userId, String[] decorates){
            this.decorates = decorates;
            this.userId = userId;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position){
            FrameLayout decorateView = new CenterDecorateView(container.getContext(), userId, decorates[position]);
            decorateView.setId(position);
            container.addView(decorateView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            return decorateView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object){
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The identity check works because instantiateItem returns the same view it added to
            // the container.
            return view == object;
        }

        @Override
        public int getCount() {
            // A null array yields zero pages instead of failing.
            return decorates == null? 0 : decorates.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return decorates == null? "" : decorates[position];
        }
    }
}
