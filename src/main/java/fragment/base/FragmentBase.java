/*
 * An empty FragmentActivity subclass whose subclasses inherit everything unchanged.
 */
package fragment.base;

import androidx.fragment.app.FragmentActivity;

public class FragmentBase extends FragmentActivity {

}
