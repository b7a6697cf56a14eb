/*
 * A Parcelable wrapper that holds Modules and a map of Products. The parcel carries only the
 * modules and the one Product stored under the key "Product". The constructor reads them back in
 * the same order.
 */
package com.iqiyi.melmetor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.iqiyi.ishow.beans.IQXParcelableEntity;
import com.iqiyi.ishow.model.Modules;
import com.iqiyi.ishow.model.Product;

import java.util.HashMap;
import java.util.Map;

public class ProductVirtual implements IQXParcelableEntity {
    /**
     * Reads the modules first and then one Product, and builds a new map with only that entry, so
     * any other keys in the sender's map are not carried over.
     */
    public ProductVirtual(Parcel in) {
        models = new Modules(in);
        Product product = in.readParcelable(Product.class.getClassLoader());
        products = new HashMap<>();
        // If a null Product was written, the map still gets the key "Product", mapped to null.
        this.products.put("Product", product);
    }

    public static final Parcelable.Creator<ProductVirtual> CREATOR = new Parcelable.Creator<ProductVirtual>() {
        @Override
        public ProductVirtual createFromParcel(Parcel in) {
            return new ProductVirtual(in);
        }

        @Override
        public ProductVirtual[] newArray(int size) {
            return new ProductVirtual[size];
        }
    };

    public Modules models;

    /**
     * Only the entry under "Product" passes through the parcel.
     */
    public Map<String, Product> products;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // models must be non-null here, because writeToParcel is called on it directly.
        models.writeToParcel(dest, flags);
        // written the same way the constructor reads it back
        dest.writeParcelable(products != null ? products.get("Product") : null, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
