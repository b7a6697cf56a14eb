package page.state;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * One view a PageStateHelper can switch to. It is registered under its name, which must be
 * non-empty.
 */
public interface PageState {

    /**
     * id，不可以为null
     */
    String getName();

    /**
     * create the state view to show
     *@param context : the context
     *@param parent : the state view's parent
     *@return the state view just be created
     */
    View createView(Context context, ViewGroup parent);

    /**
     * called when attach to the {@link PageStateHelper}
     */
    void onAttach(PageStateHelper pageStateHelper);

    /**
     * called when be detached to the {@link PageStateHelper}
     */
    void onDetach(PageStateHelper pageStateHelper);
}
