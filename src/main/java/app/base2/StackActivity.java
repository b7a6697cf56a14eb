/*
 * Plain Activity listed in ActivityStack from onCreate until onDestroy, so finishAll and
 * getTopActivity include it.
 */
package app.base2;

import android.app.Activity;
import android.os.Bundle;

public class StackActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.INSTANCE.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityStack.INSTANCE.unregister(this);
    }
}
