/*
 * Base activity that inflates a SwipeLayout in onCreate and attaches it to the activity in
 * onPostCreate, after subclasses have set their content. findViewById also searches the swipe
 * layout when the normal lookup misses.
 */
package swipe;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.swipelayout.SwipeLayout;

import app.base2.BasePageActivity;

public abstract class SwipeActivity extends BasePageActivity {

    public SwipeLayout swipeLayout;

    @Override
    public View findViewById(int id) {
        View view = super.findViewById(id);
        // Falls back only when the window lookup returns null, so content views win over matching
        // ids inside the swipe layout.
        if (null == view && null != swipeLayout) {
            view = swipeLayout.findViewById(id);
        }
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeLayout = (SwipeLayout) LayoutInflater.from(this).inflate(R.layout.swipe_layout, null);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeLayout.attachToActivity(this);
    }

    public SwipeLayout getSwipeLayout() {
        return swipeLayout;
    }
}
