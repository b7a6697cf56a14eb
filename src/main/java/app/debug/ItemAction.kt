package app.debug

import android.view.View

/**
 * Optional per-item callbacks; both do nothing unless overridden.
 */
public open class ItemAction : View.OnClickListener {
    public open fun onCheckedChanged(view: View, isChecked: Boolean) {

    }

    public override fun onClick(view: View) {

    }
}
