package order;

import app.obrerix.ParamsModel;

/**
 * The China Unicom free-data product this SIM has ordered. The operator's order service is not
 * part of this app, so no product is known: the product holds no model.
 */
public class ProductManager {

    private static final ProductManager INSTANCE = new ProductManager();

    public final Product product = new Product();

    public static ProductManager getInstance() {
        return INSTANCE;
    }

    public Product getProduct() {
        return product;
    }

    /** One ordered product and its order model. */
    public static class Product {
        public ParamsModel model;

        public ParamsModel getModel() {
            return model;
        }
    }
}
