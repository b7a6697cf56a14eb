package fold;

/**
 * The back end's word on whether this device is a foldable ("device_backEnd" in
 * DeviceUtil2.isHwFoldableDevice): one process-wide holder, false while the back end has said
 * nothing.
 */
public class BaseCashierFragment {
    private static final BaseCashierFragment INSTANCE = new BaseCashierFragment();

    private volatile boolean foldable;

    public static BaseCashierFragment getInstance() {
        return INSTANCE;
    }

    public boolean isFoldable() {
        return foldable;
    }
}
