package com.iqiyi.ishow.beans.present;

/**
 * A gift panel item that is bought rather than taken from the bag: it is for sale and has a price.
 */
public abstract class ICommodity implements IBagEntity {

    @Override
    public boolean isForSale() {
        return true;
    }

    @Override
    public boolean isNewProduct() {
        return false;
    }

    @Override
    public boolean isPlaceHolder() {
        return -1 == entityType();
    }

    public abstract String price();

    public abstract String discountPrice();

    public abstract String paymentMethod();
}
