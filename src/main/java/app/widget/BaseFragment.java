package app.widget;

/**
 * A page fragment that names its layout getLayoutResId: app.base2.BaseFragment inflates it and
 * hands the view to findViews.
 */
public abstract class BaseFragment extends app.base2.BaseFragment {

    public abstract int getLayoutResId();

    @Override
    public int getLayoutId() {
        return getLayoutResId();
    }
}
