package psdk.otherway;

import android.content.Context;
import android.util.AttributeSet;

import org.velreren.basecore.widget.QiyiDraweeView;

/**
 * Passport image view: a drawee view that loads an icon or avatar from a uri or a resource.
 */
public class PDV extends QiyiDraweeView {

    public PDV(Context context) {
        super(context);
    }

    public PDV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
