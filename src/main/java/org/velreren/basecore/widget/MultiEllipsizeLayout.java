/*
 * A LinearLayout that, when horizontal, shrinks ellipsizing TextViews from the end so that all
 * children fit. It first measures every visible child at its natural width. If the width is
 * bounded and too small, it caps the max width of ellipsizing TextViews, starting from the last
 * child, until the overflow is absorbed. LinearLayout then does the final measure with those caps
 * in place. In vertical orientation the normal measure runs unchanged.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MultiEllipsizeLayout extends LinearLayout {

    public MultiEllipsizeLayout(Context context) {
        this(context, null);
    }

    public MultiEllipsizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int odd = getOrientation();
            if (odd == HORIZONTAL) {
                int childCount = getChildCount();
                int measureWidthNeed = 0;

                //  先测全部真实的宽度
                for (int i = 0; i < childCount; ++i) {
                    View child = getChildAt(i);
                    if (child != null && child.getVisibility() != GONE) {
                        if(child instanceof TextView){
                            TextView tv = (TextView) child;
                            if(tv.getEllipsize()!=null){
                                // Clears any cap from an earlier pass so the natural width is
                                // measured. Without this, a text that was shrunk once could never
                                // grow back.
                                tv.setMaxWidth(Integer.MAX_VALUE);
                            }
                        }
                        LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
                        // Each child is measured with no width used so far, so the sum is what all
                        // children would need side by side.
                        measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                        measureWidthNeed += child.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
                    }
                }

                // Content width after padding. If it is 300 and 380 is needed, 80 pixels have to
                // come from the TextViews.
                int widthAvailable = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
                // 空间不足需要折叠
                if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED
                        && widthAvailable < measureWidthNeed) {
                    // Walks from the last child backward. A TextView wider than the overflow is
                    // capped at its width minus the overflow and the loop stops, so 120 minus 80
                    // gives 40. Otherwise it is capped at 0, its width is taken off the need, and
                    // the next one to the left is tried.
                    for (int i = childCount -1; i >=0; --i) {
                        View iChild = getChildAt(i);
                        if (iChild instanceof TextView && iChild.getVisibility() != GONE) {
                            TextView textView = (TextView) iChild;
                            if(textView.getEllipsize()!=null){
                                int childSketchWidth = textView.getMeasuredWidth();
                                int newChildWidth = childSketchWidth - (measureWidthNeed - widthAvailable);
                                if(newChildWidth>0){
                                    textView.setMaxWidth(newChildWidth);
                                    break;
                                }else{
                                    ((TextView) iChild).setMaxWidth(0);  //忽略掉
                                    measureWidthNeed -= childSketchWidth;
                                }
                            }

                        }
                    }
                }
            }
        // Runs for either orientation, and any caps set above apply in this measure.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


    }

}
