package psdk.otherway;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Passport image view: a drawee view that loads an icon or avatar from a uri or a resource.
 */
public class PDV extends SimpleDraweeView {

    public PDV(Context context) {
        super(context);
    }

    public PDV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
