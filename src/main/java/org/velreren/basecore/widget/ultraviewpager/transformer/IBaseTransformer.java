/*
 * Restates ViewPager's page transformer contract as the base type for this package's transformers.
 */
package org.velreren.basecore.widget.ultraviewpager.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public interface IBaseTransformer extends ViewPager.PageTransformer {
    @Override
    void transformPage(View page, float position);
}
