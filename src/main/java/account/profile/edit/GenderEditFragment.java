/*
 * Second step of the profile setup. Tapping the boy or girl row shows that row's check mark, hides
 * the other and saves at once, with "1" or "0" as the last of saveUserInfo's three values. After a
 * save the gender flag is cleared and the birthday step is added. The title bar's left text
 * instead shows the success toast and finishes the activity.
 */
package account.profile.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.passportsdk.utils.ToastUtils2;
import com.iqiyi.psdk.exui.R;

import app.util7.AccountSettings;

import psdk.otherway.PTB;

public class GenderEditFragment extends EditInfoFragment
{
    public View boyChoice;
    public View girlChoice;

    @Override
    public void onSaveFinished()
    {
        // Clears the pending gender flag, then adds BirthdayEditFragment under the tag
        // "MultiEditInfoBirthdayUI".
        AccountSettings.setGenderFlag(false);
        activity.addFragment(new BirthdayEditFragment(), "MultiEditInfoBirthdayUI", true);
    }

    /**
     * There is no confirm step; each tap on a row sends its own save request.
     */
    public final void selectBoy()
    {
        boyChoice.setVisibility(View.VISIBLE);
        girlChoice.setVisibility(View.GONE);
        saveUserInfo("", "", "1");
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle)
    {
        View view = layoutInflater.inflate(R.layout.psdk_multieditinfo_gender, viewGroup, false);
        PTB titleBarView = (PTB)view.findViewById(R.ViewIds.phoneTitleLayout);
        View view1 = view.findViewById(R.ViewIds.rl_boy);
        View view2 = view.findViewById(R.ViewIds.rl_girl);
        boyChoice = view.findViewById(R.ViewIds.boy_choice);
        girlChoice = view.findViewById(R.ViewIds.girl_choice);
        view1.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                selectBoyFromClick(GenderEditFragment.this);
            }
        });
        view2.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                selectGirlFromClick(GenderEditFragment.this);
            }
        });
        titleBarView.getLeftTextTv().setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                ToastUtils2.show(activity, R.string.psdk_phone_my_account_reg_success);
                activity.finish();
            }
        });
        return view;
    }

    public final void selectGirl()
    {
        girlChoice.setVisibility(View.VISIBLE);
        boyChoice.setVisibility(View.GONE);
        saveUserInfo("", "", "0");
    }

    /**
     * Static forwarders used by the two row listeners.
     */
    public static void selectBoyFromClick(GenderEditFragment genderEditUI)
    {
        genderEditUI.selectBoy();
    }

    public static void selectGirlFromClick(GenderEditFragment genderEditUI)
    {
        genderEditUI.selectGirl();
    }
}
