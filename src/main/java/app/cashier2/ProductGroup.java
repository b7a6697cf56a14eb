package app.cashier2;

import java.util.ArrayList;
import java.util.List;

import app.base4.BaseModel;

/**
 * items starts as an empty list, not null.
 */
public class ProductGroup extends BaseModel {
    /** The reply's code ("SUC00000" when it succeeded), as the new-market parser reads it. */
    public String code = "";
    public String title = "";
    public String subtitle = "";
    public List<ProductItem> items = new ArrayList<>();
}
