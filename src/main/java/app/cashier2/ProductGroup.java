package app.cashier2;

import java.util.ArrayList;
import java.util.List;

import app.base4.BaseModel;

/**
 * items starts as an empty list, not null.
 */
public class ProductGroup extends BaseModel {
    public String title = "";
    public String subtitle = "";
    public List<ProductItem> items = new ArrayList<>();
}
