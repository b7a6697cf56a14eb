/*
 * Pager adapter over two parallel lists, fragments and titles. addFragment fills them in step, so
 * index i gives page i's fragment and title.
 */
package app.rating;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.lpt5;

import java.util.ArrayList;
import java.util.List;

public class RatingPagerAdapter extends lpt5 {

    public final List<Fragment> fragments = new ArrayList<>();
    public final List<String> titles = new ArrayList<>();

    public RatingPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    /**
     * Returns the fragment at the position; a position outside the list throws
     * IndexOutOfBoundsException.
     */
    @Override
    public Fragment g(int position) {
        return fragments.get(position);
    }


    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
