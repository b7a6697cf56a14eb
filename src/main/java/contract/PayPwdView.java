package contract;

/**
 * The pay pages' contract between a page and its presenter: PayPwdView.
 */
public interface PayPwdView {
}
