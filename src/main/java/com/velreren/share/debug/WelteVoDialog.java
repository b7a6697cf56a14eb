/*
 * A dialog for editing a ShareBean. newInstance stores the bean in the fragment arguments,
 * onCreate reads it back, and onCreateView binds the views and fills them from the bean. Confirm
 * copies the text fields, the chosen share type and, when the bean already has a mini-app bundle,
 * a mini-app type back into the bean. Revert reloads the fields from the bean, and cancel just
 * closes. Every dismissal hands the bean to the registered ShareCallback, so a cancelled dialog
 * still reports the bean, without the edits.
 */
package com.velreren.share.debug;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.velreren.share.R;

import app.weltevo.ShareCallback;

import org.velreren.android.corejar.deliver.share.ShareBean;

public class WelteVoDialog extends DialogFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    public EditText titleInput;
    public EditText desInput;
    public EditText urlInput;
    public EditText imgUrlInput;
    public RadioGroup shareTypeGroup;
    public Button cancelButton;
    public Button confirmButton;
    public Button repealButton;
    public RadioGroup miniAppTypeGroup;

    /**
     * Read from the arguments in onCreate. Confirm writes the edits into this same instance, and
     * onDismiss passes it to the callback.
     */
    public ShareBean shareBean;
    /**
     * Set through setCallback. While it is null, dismissal reports nothing.
     */
    public ShareCallback callback;

    /**
     * The bean goes into the arguments as a Parcelable under the key bean, which onCreate reads
     * with the same key. Arguments are kept by the fragment manager across recreation.
     */
    public static WelteVoDialog newInstance(ShareBean shareBean) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("bean", shareBean);
        WelteVoDialog dialog = new WelteVoDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }

    public final void notifyCallback(ShareBean shareBean){
        if(callback != null){
            callback.onShare(shareBean);
        }
    }

    /**
     * Fills the text fields first, then checks the radio button for the bean's type code. For
     * example, code 4 checks gif. A code outside 0 to 5 leaves the group as the layout set it.
     */
    public final void updateShareTypeSelection() {
        populateFields();
        // 0 video, 1 webpage, 2 text, 3 image, 4 gif, 5 mini app
        switch (shareBean.getShareType()) {
            case 4:
                shareTypeGroup.check(R.ViewIds.share_type_gif);
                break;
            case 3:
                shareTypeGroup.check(R.ViewIds.share_type_img);
                break;
            case 5:
                shareTypeGroup.check(R.ViewIds.share_type_mini_app);
                break;
            case 2:
                shareTypeGroup.check(R.ViewIds.share_type_text);
                break;
            case 0:
                shareTypeGroup.check(R.ViewIds.share_type_video);
                break;
            case 1:
                shareTypeGroup.check(R.ViewIds.share_type_webpage);
        }
    }

    /**
     * Shows the bean's current values. Because the bean is only written on confirm, the revert
     * button calls this to discard unsaved edits.
     */
    public final void populateFields() {
        titleInput.setText(shareBean.getTitle());
        desInput.setText(shareBean.getDes());
        urlInput.setText(shareBean.getUrl());
        imgUrlInput.setText(shareBean.getBitmapUrl());
    }

    /**
     * Has to run before updateShareTypeSelection, which writes into the views looked up here. Both
     * radio groups and all three buttons report to this fragment.
     */
    public final void bindViews(View rootView) {
        titleInput = (EditText) rootView.findViewById(R.ViewIds.share_debug_title);
        desInput = (EditText) rootView.findViewById(R.ViewIds.share_debug_des);
        urlInput = (EditText) rootView.findViewById(R.ViewIds.share_debug_url);
        imgUrlInput = (EditText) rootView.findViewById(R.ViewIds.share_debug_img_url);

        shareTypeGroup = (RadioGroup) rootView.findViewById(R.ViewIds.share_debug_share_type);

        cancelButton = (Button) rootView.findViewById(R.ViewIds.share_debug_cancel);
        confirmButton = (Button) rootView.findViewById(R.ViewIds.share_debug_confirm);
        repealButton = (Button) rootView.findViewById(R.ViewIds.share_debug_repeal);
        miniAppTypeGroup = (RadioGroup) rootView.findViewById(R.ViewIds.share_debug_mini_app_type);

        shareTypeGroup.setOnCheckedChangeListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        repealButton.setOnClickListener(this);
        miniAppTypeGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        if (resId == R.ViewIds.share_debug_repeal) {
            populateFields();
        } else if (resId == R.ViewIds.share_debug_confirm) {
            shareBean.setTitle(titleInput.getText().toString());
            shareBean.setDes(desInput.getText().toString());
            shareBean.setUrl(urlInput.getText().toString());
            shareBean.setBitmapUrl(imgUrlInput.getText().toString());

            // The inverse of the table in updateShareTypeSelection. With no selection the type
            // falls back to 0, the same as video.
            int shareType;
            int checkId = shareTypeGroup.getCheckedRadioButtonId();
            if (checkId == R.ViewIds.share_type_video) {
                shareType = 0;
            } else if (checkId == R.ViewIds.share_type_webpage) {
                shareType = 1;
            } else if (checkId == R.ViewIds.share_type_text) {
                shareType = 2;
            } else if (checkId == R.ViewIds.share_type_img) {
                shareType = 3;
            } else if (checkId == R.ViewIds.share_type_gif) {
                shareType = 4;
            } else if (checkId == R.ViewIds.share_type_mini_app) {
                shareType = 5;
            } else {
                shareType = 0;
            }
            shareBean.setShareType(shareType);

            // A mini-app type is written only when the bean already carries a bundle; a bean
            // without one gets no miniType. The radio buttons map normal to 0, test to 1 and
            // preview to 2, and no selection to 0.
            Bundle bundle = shareBean.getMiniAppBundle();
            if (bundle != null) {
                int miniType;
                checkId = miniAppTypeGroup.getCheckedRadioButtonId();
                if (checkId == R.ViewIds.share_debug_mini_app_normal) {
                    miniType = 0;
                } else if (checkId == R.ViewIds.share_debug_mini_app_test) {
                    miniType = 1;
                } else if (checkId == R.ViewIds.share_debug_mini_app_preview) {
                    miniType = 2;
                } else {
                    miniType = 0;
                }

                bundle.putInt("miniType", miniType);
                shareBean.setMiniAppBundle(bundle);
            }
            // dismiss leads to onDismiss, which delivers the updated bean to the callback.
            dismiss();
        } else if (resId == R.ViewIds.share_debug_cancel) {
            dismiss();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Depends on the dialog being created through newInstance. Without arguments, getArguments
        // returns null.
        shareBean = getArguments().getParcelable("bean");
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.WelteVoDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.debug_for_all_share, container, false);
        bindViews(rootView);
        // Runs after bindViews, so the fields and radio groups exist when the bean's values are
        // written into them.
        updateShareTypeSelection();
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, including cancel, so the callback always receives the bean,
        // with or without confirmed edits.
        notifyCallback(shareBean);
    }

    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
}
