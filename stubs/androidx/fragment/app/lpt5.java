/*
 * The app's code names androidx's FragmentStatePagerAdapter lpt5 and overrides getItem as g().
 * This class hands getItem on to g() where a subclass gives that.
 */
package androidx.fragment.app;

public abstract class lpt5 extends FragmentStatePagerAdapter {

    @SuppressWarnings("deprecation")
    public lpt5(FragmentManager fm) {
        super(fm);
    }

    public lpt5(FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    public Fragment g(int position) {
        throw new UnsupportedOperationException("getItem or g must be overridden");
    }

    @Override
    public Fragment getItem(int position) {
        return g(position);
    }
}
