/*
 * Contract for building and drawing one pay-type row: createItem makes the holder and its view for
 * a PayType, and bindItem redraws that row from the holder's current state.
 */
package com.iqiyi.payment.paytype.view;

import android.content.Context;

import account.model.PayType;

public interface PayTypeAdapter<T extends PayTypesView.PayTypeItem> {
    T createItem(Context context, PayType payType, int index, PayTypesView parent);

    void bindItem(T item, PayTypesView parent);
}
