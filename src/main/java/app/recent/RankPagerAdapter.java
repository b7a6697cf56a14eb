/*
 * Supplies fragments to a paged view from a list that addFragment fills, in the order they were
 * added.
 */
package app.recent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.lpt2;

import java.util.ArrayList;
import java.util.List;

public class RankPagerAdapter extends lpt2 {

    public List<Fragment> fragments = new ArrayList<>();

    public RankPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment g(int position) {
        // g returns the fragment at position and getCount reports the list size, so valid
        // positions run from 0 to count minus one.
        return fragments == null ? null : fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }
}
