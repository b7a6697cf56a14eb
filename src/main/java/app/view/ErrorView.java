/*
 * Extends BaseView with InputCallback; receives errors as a sortable list, text and an exception.
 */
package app.view;

import app.base.BaseView;
import app.cashier2.SortableList;

public interface ErrorView extends BaseView<InputCallback> {

    void onError(SortableList errors, String name, String name2, Exception name3);
}
