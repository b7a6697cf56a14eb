/*
 * Fragment that hosts a WrapperCallbacks activity instance inside another FragmentActivity. The
 * constructor creates the activity by reflection and hands it the container and this fragment.
 * Each fragment lifecycle callback runs super and then forwards the event to the activity, and
 * onCreateView shows the activity's content view. forwardIntent and forwardMixSplitContainer pass
 * data through, and every forward is skipped while no activity exists.
 */
package app.prilatra;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentOnAttachListener;

import app.container.PageContainer;
import app.log3.Logger2;

public class WrapperFragment extends Fragment {

    public WrapperCallbacks wrappedActivity;

    /**
     * With this constructor wrappedActivity stays null, as it does when the fragment manager
     * re-creates the fragment, so all forwarding is skipped and onCreateView returns null.
     */
    public WrapperFragment() {
    }

    public WrapperFragment(FragmentActivity parentActivity, Class<? extends WrapperCallbacks> activityClass) {
        try {
            // newInstance needs an accessible no-argument constructor. If a later setup call
            // throws, wrappedActivity stays set even though its setup is incomplete, and the
            // failure is only logged.
            this.wrappedActivity = activityClass.newInstance();
            wrappedActivity.setContainerActivity(parentActivity);
            wrappedActivity.setWrappedActivityFragment(this);
        } catch (Exception e) {
            Logger2.e("MixWrappedActivityFragment", e.getLocalizedMessage());
        }
    }

    public void forwardIntent(Intent intent) {
        if (wrappedActivity != null) {
            wrappedActivity.setIntent(intent);
        }
    }

    public void forwardMixSplitContainer(PageContainer mixSplitContainer) {
        if (wrappedActivity != null) {
            wrappedActivity.setMixSplitContainer(mixSplitContainer);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // A listener is added on the wrapped activity's own support fragment manager, so fragments
        // attached there are reported through onAttachFragment to the activity. Each attach
        // registers one more listener.
        if (wrappedActivity instanceof FragmentActivity) {
            ((FragmentActivity) wrappedActivity).getSupportFragmentManager()
                    .addFragmentOnAttachListener(new FragmentOnAttachListener() {
                        @Override
                        public void onAttachFragment(@NonNull androidx.fragment.app.FragmentManager fm, @NonNull Fragment f) {
                            WrapperFragment.this.onAttachFragment(f);
                        }
                    });
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (wrappedActivity != null) {
            wrappedActivity.onAttachFragment(fragment);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (wrappedActivity != null) {
            wrappedActivity.notifyOnCreate(savedInstanceState);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflater and parent are not used; the view is the activity's containerLayout.
        if (wrappedActivity != null) {
            return wrappedActivity.getContentView();
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (wrappedActivity != null) {
            wrappedActivity.notifyOnDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (wrappedActivity != null) {
            wrappedActivity.notifyOnPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (wrappedActivity != null) {
            wrappedActivity.notifyOnResume();
        }
    }

    /**
     * For example, the fragment's start reaches WrapperActivity.onStart, which in wrapped mode
     * runs the controller's start sequence.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (wrappedActivity != null) {
            wrappedActivity.notifyOnStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (wrappedActivity != null) {
            wrappedActivity.notifyOnStop();
        }
    }
}
