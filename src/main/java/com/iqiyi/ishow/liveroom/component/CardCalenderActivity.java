package com.iqiyi.ishow.liveroom.component;

import android.os.Bundle;

import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.usercenter.BaseTitleActivity;

import app.card.CardCalendarFragment;

/**
 * The card calendar page (route 60017): it hosts CardCalendarFragment.
 */
public class CardCalenderActivity extends BaseTitleActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_calender);
        CardCalendarFragment fragment = new CardCalendarFragment();
        setTitle(fragment.getTitleText());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.card_calender_container, fragment)
                .commitAllowingStateLoss();
    }
}
