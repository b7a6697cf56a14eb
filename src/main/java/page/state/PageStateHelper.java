/*
 * Swaps between named page states inside a wrapper layout that takes the original content view's
 * place in its parent. The constructor wraps the view immediately, so the view must already have a
 * parent. States are registered by name. showState detaches the current state, asks the new one
 * for its view, adds that view to the wrapper and attaches the state. clearState detaches the
 * current state and resets the wrapper.
 */
package page.state;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.finance.commonforpay.state.core.StateWrapperLayout;

import java.util.HashMap;
import java.util.Map;

public class PageStateHelper {
    private static final String TAG = "PageStateHelper";
    public Context context;

    /**
     * Created lazily by getStates and keyed by state name. The first registration of a name wins.
     */
    public Map<String, PageState> states;
    public PageState currentState;
    public StateWrapperLayout wrapperLayout;

    /**
     * Only controls logging for duplicate registrations and unknown names; behaviour is otherwise
     * the same.
     */
    public static boolean debug = true;

    public PageStateHelper(Context context, View contentView) {
        this.context = context;
        bindContainer(contentView);
    }

    public void bindContainer(View contentView) {
        // A parent is needed because wrapWithStateLayout puts the wrapper into the content view's
        // slot.
        if (contentView.getParent() == null) {
            throw new IllegalStateException("the container ViewGroup must be added to it's parent before call bindContainer!");
        }
        wrapperLayout = wrapWithStateLayout(contentView);
    }

    public final Map<String, PageState> getStates() {
        if (states == null) {
            states = new HashMap<>();
        }

        return states;
    }

    public void registerState(PageState state) {
        if (TextUtils.isEmpty(state.getName())) {
            throw new IllegalArgumentException("state name will be used as it's id, can not be null");
        }

        // A second state with the same name is ignored, even if it is a different object.
        if (getStates().containsKey(state.getName())) {
            if (debug) {
                Log.e(TAG, "registerState: this state has already registered!");
            }
            return;
        }

        getStates().put(state.getName(), state);
    }

    public final StateWrapperLayout wrapWithStateLayout(View contentView) {
        // A view that is already a wrapper is returned unchanged, so binding twice does not nest
        // wrappers.
        if (contentView instanceof StateWrapperLayout) {
            return (StateWrapperLayout) contentView;
        }
        //原始的containerView的布局参数
        ViewGroup.LayoutParams oldParams = contentView.getLayoutParams();
        //先将stateLayout添加到containerView的位置，这样才能保持正确的层级
        StateWrapperLayout stateLayout = new StateWrapperLayout(contentView.getContext());
        stateLayout.setLayoutParams(oldParams);
        ViewGroup parent = (ViewGroup) contentView.getParent();
        // Example: a content view at index 2 is removed, and the wrapper is inserted at index 2
        // with the same layout params. The order of the siblings does not change.
        int index = parent.indexOfChild(contentView);
        parent.removeView(contentView);
        stateLayout.setContentView(contentView);
        parent.addView(stateLayout, index);

        return stateLayout;
    }

    public void clearState() {
        if (currentState == null) {
            return;
        }
        currentState.onDetach(this);
        currentState = null;
        // Called after the detach, so the state's onDetach still sees the wrapper content.
        wrapperLayout.reset();
    }

    public void showState(String stateName) {
        PageState state = getStates().get(stateName);
        if (state == null) {
            if (debug) {
                Log.e(TAG, "showState: the state " + stateName + " has not registered!");
            }
            return;
        }

        // Showing the same instance again does nothing, so there is no detach/attach cycle and no
        // view is created.
        if (currentState == state) {
            return;
        }

        if (currentState != null) {
            currentState.onDetach(this);
        }
        currentState = state;

        // createView is called every time the state is shown, with the wrapper as the parent.
        View oldStateView = state.createView(context, wrapperLayout);

        //state create view may be a cache, check and remove from parent
        if (oldStateView.getParent() != null) {
            ((ViewGroup) oldStateView.getParent()).removeView(oldStateView);
        }

        // The view is added before onAttach runs, so the state can rely on its view being in the
        // layout.
        wrapperLayout.addContentView(oldStateView);
        state.onAttach(this);
    }

    public PageState getCurrentState() {
        return currentState;
    }

    public void showStateOf(PageState state) {
        showState(state.getName());
    }
}
