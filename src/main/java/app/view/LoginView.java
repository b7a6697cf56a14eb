/*
 * Extends BaseView with ActionCallback2; shows a product group and supplies a title.
 */
package app.view;

import app.base.BaseView;
import app.cashier2.ProductGroup;

public interface LoginView extends BaseView<ActionCallback2> {
    
    void showTask(ProductGroup detail);
    
    String getTitle();
    
}
