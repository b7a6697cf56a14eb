/*
 * Links an activity and a dialog: the constructor registers itself as the dialog's page callback,
 * and its click listener is null, so it handles no clicks.
 */
package pay.bindcard;

import android.app.Activity;
import android.view.View;

import contract.AddViewHolder;
import contract.DianFengDialog;

public class ActivityPresenter implements AddViewHolder {
    public Activity activity;
    public DianFengDialog view;

    public ActivityPresenter(Activity activity, DianFengDialog view) {
        this.activity = activity;
        this.view = view;
        view.setPageCallback(this);
    }

    @Override
    public View.OnClickListener getClickListener() {
        return null;
    }

}
