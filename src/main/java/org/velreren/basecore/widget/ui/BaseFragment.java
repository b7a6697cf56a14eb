/*
 * Fragment base that logs each lifecycle callback through Logger2, tagged with the runtime class
 * name. Callbacks entering a state (attach, create, start, resume) log after super. Leaving
 * callbacks (pause, stop, destroy, detach) and view or hidden-state callbacks log before super.
 * Subclasses that call super get this logging without extra code.
 */
package org.velreren.basecore.widget.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.log3.Logger2;

public class BaseFragment extends Fragment {
    /**
     * getClass() gives the runtime subclass, so each subclass logs under its own fully qualified
     * name.
     */
    private final String TAG = getClass().getName();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Logger2.log(TAG, "onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.log(TAG, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.log(TAG,"onCreateView");
        // Only delegates, so subclasses supply their own view by overriding this method.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        Logger2.log(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        Logger2.log(TAG,"onDetach");
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The new hidden flag is included so show and hide transitions can be told apart in the
        // log.
        Logger2.log(TAG, "onHiddenChanged=" + hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        Logger2.log(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.log(TAG, "onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger2.log(TAG, "onStart");
    }

    @Override
    public void onStop() {
        Logger2.log(TAG, "onStop");
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Logger2.log(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
    }

}
