/*
 * Contract between WrapperFragment and the activity it hosts: handing over the container activity,
 * fragment, intent and PageContainer, forwarding lifecycle events through the notifyOn methods,
 * and supplying the view the fragment displays.
 */
package app.prilatra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.container.PageContainer;

public interface WrapperCallbacks {
    void onAttachFragment(Fragment fragment);

    View getContentView();

    void setContainerActivity(FragmentActivity activity);

    void notifyOnCreate(Bundle savedInstanceState);

    void notifyOnDestroy();

    void notifyOnPause();

    void notifyOnResume();

    void notifyOnStart();

    void notifyOnStop();

    void setWrappedActivityFragment(WrapperFragment wrapperActivityFragment);

    void setIntent(Intent intent);

    void setMixSplitContainer(PageContainer mixSplitContainer);
}
