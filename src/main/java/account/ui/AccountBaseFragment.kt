/*
 * Base for account-screen fragments: on attach it keeps the context and, when the host is
 * PsdkNewAccountActivity, a typed reference to it. onCreateView inflates the subclass's
 * getLayoutId() layout and passes the root view to initViews before returning it.
 */
package account.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.iqiyi.pui.account.PsdkNewAccountActivity

abstract class AccountBaseFragment : Fragment() {

    @JvmField
    var mActivity: PsdkNewAccountActivity? = null
    /**
     * Set in onAttach, so reading it (or getAppContext) before attach throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mContext: Context

    companion object {}

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.mContext = context
        if (context is PsdkNewAccountActivity) {
            mActivity = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val layoutId = getLayoutId()
        // Inflated with a null parent, so layout params on the layout's root element are not
        // resolved against the container.
        val view = inflater.inflate(layoutId, null)
        initViews(view)
        return view
    }

    abstract fun getLayoutId():Int;
    abstract fun initViews(rootFrameLayout: View);

    fun getAppContext(): Context{
        return mContext
    }

    fun getAccountActivity(): PsdkNewAccountActivity?{
        return mActivity
    }

}
