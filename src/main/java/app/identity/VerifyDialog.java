/*
 * Full-size variant of the identity dialog with a visible back button. It reports verification
 * outcomes to a VerifyListener and keeps the last non-empty name and ID entered. The listener
 * comes from the constructor or, when that is missing, from the host in onAttach.
 */
package app.identity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

public class VerifyDialog extends IdentityVerifyDialog {
    /**
     * May be null; each callback checks it before use.
     */
    public VerifyListener listener;
    public String name;
    public String idCard;

    public interface VerifyListener {

        void onSucceeded();

        void onFailed();

    }

    public VerifyDialog() {
    }

    /**
     * Recreation goes through the no-argument constructor, so a listener passed here lives only in
     * the original instance.
     */
    public VerifyDialog(VerifyListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // After recreation the listener is taken from the hosting fragment or activity.
        if (listener == null) {
            // A parent fragment that implements the interface takes precedence over the activity
            // context.
            if (getParentFragment() instanceof VerifyListener) {
                listener = (VerifyListener) getParentFragment();
            } else if (context instanceof VerifyListener) {
                listener = (VerifyListener) context;
            }
        }
    }

    public static VerifyDialog newInstance(String desc, VerifyListener listener) {
        VerifyDialog dialog = new VerifyDialog(listener);
        Bundle bundle = new Bundle();
        bundle.putString(IdentityVerifyDialog.KEY_DESC, desc);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public int getDialogHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public boolean isBackIconHidden() {
        return false;
    }

    @Override
    public void onVerifyFailed(String message) {
        super.onVerifyFailed(message);
        if (listener != null) {
            listener.onFailed();
        }
    }

    @Override
    public void onVerifySucceeded(String message) {
        super.onVerifySucceeded(message);
        if (listener != null) {
            listener.onSucceeded();
        }
    }

    /**
     * Empty values leave the saved name or ID untouched, so each field keeps its last non-empty
     * input.
     */
    @Override
    public void saveInput(String name,String idCard) {
        super.saveInput(name,idCard);
        if (!TextUtils.isEmpty(name)) {
            this.name = name;
        }
        if (!TextUtils.isEmpty(idCard)) {
            this.idCard = idCard;
        }
    }

    /**
     * Adds nothing to the parent's handling of key 2359.
     */
    @Override
    public void didReceivedNotification(int key, Object... args) {
        super.didReceivedNotification(key, args);
    }
}
