/*
 * Supplies fragments and tab titles to a pager by position, with the page count taken from the
 * fragment list. A title is read from titles only when that list has an entry at the position, and
 * an empty string is returned otherwise, so the two lists may differ in length.
 */
package income;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.lpt2;

import com.iqiyi.ishow.beans.myincome.UserIncomeList;

import java.util.ArrayList;

public class IncomePagerAdapter extends lpt2 {

    public ArrayList<Fragment> fragments = new ArrayList<>();
    public ArrayList<UserIncomeList.Tabs> titles = new ArrayList<>();

    public IncomePagerAdapter(FragmentManager fragmentManager, ArrayList<Fragment> fragments, ArrayList<UserIncomeList.Tabs> titles) {
        super(fragmentManager);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (titles.size() > position) {
            return titles.get(position).title;
        }else {
            return "";
        }
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

}
