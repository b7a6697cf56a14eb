package pay.bindcard;

import android.app.Activity;
import android.view.View;

import contract.AddViewHolder;
import contract.PageView;

public class ActivityPresenter implements AddViewHolder {
    public Activity activity;
    public PageView view;

    /**
     * Registers itself with the view and supplies no click listener.
     */
    public ActivityPresenter(Activity activity, PageView view) {
        this.activity = activity;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public View.OnClickListener getClickListener() {
        return null;
    }

}
