/*
 * Network error view contract: error type, visibility, show and hide, and mobile and offline click
 * listeners.
 */
package shortvideo2;

import android.view.View;

public interface NetErrorView {

    public int getErrorType();

    public boolean isVisible();

    public void show();

    public void hide();

    public void setMobileExceptionClickListener(View.OnClickListener clickListener);

    public void setOfflineExceptionClickListener(View.OnClickListener clickListener);


}
