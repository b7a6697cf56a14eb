package psdk.otherway;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Passport text input. The copy type says what a long press may do: 0 copy and paste, 1 paste only
 * (a code that is typed or pasted, never copied out).
 */
public class PE extends EditText {

    public int copyType;

    public PE(Context context) {
        super(context);
    }

    public PE(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCopyType(int copyType) {
        this.copyType = copyType;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (copyType == 1 && (id == android.R.id.copy || id == android.R.id.cut)) {
            return true;
        }
        return super.onTextContextMenuItem(id);
    }
}
