/*
 * Dialog base that binds ButterKnife views after each setContentView(int) and then sets screenName
 * to the simple name of the runtime subclass.
 */
package ui.dialog2;

import android.app.Dialog;
import android.content.Context;

import butterknife.ButterKnife;

public class BaseDialog extends Dialog {


    /**
     * Until setContentView(int) runs, screenName stays "BaseDialog".
     */
    public String screenName = BaseDialog.class.getSimpleName();

    public BaseDialog(Context context, int i) {
        super(context, i);

    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
        screenName = getClass().getSimpleName();
    }
}
