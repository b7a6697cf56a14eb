/*
 * Shows a small cancelable HUD dialog with one message line. showHud creates the fragment, stores
 * the message and shows it under the tag "QX_HUD". Because the view does not exist yet at that
 * point, setMessage only stores the text, and findViews copies it into the TextView once the view
 * is built. Later setMessage calls update the visible text directly.
 */
package com.iqiyi.ishow.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.base2.BaseDialogFragment;

import com.iqiyi.ishow.liveroom.R;

public class QxHud {

    public static final QxHudFragment showHud(FragmentManager fm, CharSequence msg) {
        final QxHudFragment hudFragment = QxHudFragment.create();
        hudFragment.setMessage(msg);
        hudFragment.show(fm, "QX_HUD");
        return hudFragment;
    }

    public static class QxHudFragment extends BaseDialogFragment {

        private TextView messageView;
        private CharSequence message;

        public static QxHudFragment create() {
            return newInstance();
        }

        public static QxHudFragment newInstance() {
            return new QxHudFragment();
        }

        @Override
        public void findViews(View v) {
            // Reads from getView() rather than the passed view, so the fragment's view must
            // already be set when this runs.
            messageView = getView().findViewById(R.id.qx_hud_tv);
            // A null or empty message leaves the layout's default text.
            if (!TextUtils.isEmpty(message)) {
                messageView.setText(message);
            }
        }

        public void setMessage(CharSequence message) {
            this.message = message;
            if (messageView != null) {
                this.messageView.setText(message);
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.QX_HUD);
            // Cancelable, so a back press can dismiss the HUD, which goes through onCancel below.
            setCancelable(true);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_qx_hud, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
        }

        private DialogInterface.OnCancelListener cancelListener;

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            if (cancelListener != null) {
                cancelListener.onCancel(dialog);
            }
        }

        @Override
        public void onConfigWindow(WindowManager.LayoutParams params) {
            // The window is sized to the HUD content in both directions.
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }

    }


}
