package app.fragment.pager;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * A pager adapter whose pages and titles come from a {@link FragmentPagerSource}. It remembers the
 * fragment that stands at each position while the pager holds it.
 */
public class FragmentPagerAdapterImpl extends FragmentPagerAdapter {
    public final FragmentPagerSource source;
    public final SparseArray<Fragment> fragments = new SparseArray<>();

    public FragmentPagerAdapterImpl(FragmentManager fm, FragmentPagerSource source) {
        super(fm);
        this.source = source;
    }

    @Override
    public Fragment getItem(int position) {
        return source.getItem(position);
    }

    @Override
    public int getCount() {
        return source.getCount();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return source.getPageTitle(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        fragments.put(position, (Fragment) item);
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * The fragment the pager holds at position, or null when it holds none there.
     */
    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    public Fragment findFragment(int position) {
        return fragments.get(position);
    }
}
