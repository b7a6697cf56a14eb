/*
 * Deprecated variant whose Builder keeps every BubbleTips1.Builder option; its createTips returns
 * a plain BubbleTips1, so popups built through it behave like BubbleTips1 ones.
 */
package org.velreren.basecore.widget.bubble;

import android.content.Context;

/**
 * @deprecated 该类废弃
 */
@Deprecated
public class BubbleTips2 extends BubbleTips1{

    public BubbleTips2(Context context) {
        super(context);
    }

    public static class Builder extends BubbleTips1.Builder {

        public Builder(Context context) {
            super(context);
        }

        @Override
        public BubbleTips1 createTips(){
            return new BubbleTips1(context);
        }
    }
}
