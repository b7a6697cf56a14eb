/*
 * The app's code names androidx's FragmentPagerAdapter lpt2 and overrides getItem as g(). This
 * class hands getItem on to g() where a subclass gives that.
 */
package androidx.fragment.app;

public abstract class lpt2 extends FragmentPagerAdapter {

    @SuppressWarnings("deprecation")
    public lpt2(FragmentManager fm) {
        super(fm);
    }

    public lpt2(FragmentManager fm, int behavior) {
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
