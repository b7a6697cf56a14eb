/*
 * Remembers the style set last given to a view, with its changeId and the app-wide render version
 * at that moment, so callers can test whether a new render is needed. It also holds optional tags
 * and per-style debug text, each in a concurrent map created on first use.
 */
package render2

import android.view.View
import app.ui.render.ViewRender
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import environment.AppEnv
import java.util.concurrent.ConcurrentHashMap

class StyleRenderRecord {

    var renderer: ViewRender<*>? = null

    /**
     * 当前最终应用样式
     */
    private var styleSet: StyleSet? = null
    private var lastStyleSet: StyleSet? = null

    /**
     * 样式来源
     */
    private var debugStyles: ConcurrentHashMap<String, String>? = null

    /**
     * 临时标记
     */
    private var tagMap: ConcurrentHashMap<String, Any?>? = null

    /**
     * StyleSet渲染检测
     */
    var changeId: Long = 0L
    var renderId: Long = 0L

    fun <T> getTag(tagKey: String): T? {
        if (tagMap != null) {
            return tagMap?.get(tagKey) as T
        }
        return null
    }
    fun putTag(tagKey: String, tag: Any?): Any? {
        if (tagMap == null) {
            tagMap = ConcurrentHashMap(8)
        }
        // A null tag removes the key; either way the previous value is returned.
        return if (tag == null) tagMap?.remove(tagKey) else tagMap?.put(tagKey, tag)
    }

    /**
     * 为[styleSet]设置值，如果renderId等于[AppEnv.getRenderVersion]可以判定为无样式更新无需重新渲染
     */
    fun setStyleSet(styleSet: StyleSet?): StyleRenderRecord {
        this.lastStyleSet = this.styleSet
        this.styleSet = styleSet

        // The argument must be non-null: !! throws after both style-set fields have already been
        // replaced.
        changeId = styleSet!!.changeId
        renderId = AppEnv.getRenderVersion()
        return this
    }

    fun isStyleSetUnchanged(styleSet: StyleSet): Boolean {
        if (AppEnv.isRenderCacheDisabled() || AppEnv.isForceRenderEnabled() || forceRefresh) {
            return false
        }

        // For example, a record stored with changeId 5 at render version 3, checked against an
        // equal set whose changeId is now 6, gives false.
        val result: Boolean =
            this@StyleRenderRecord.styleSet != null && styleSet == this.styleSet && changeId == styleSet.changeId
                    && renderId == AppEnv.getRenderVersion()
        return result
    }

    fun putDebugStyle(className: String, style: AbsStyle<*>?): StyleRenderRecord {
        if (style != null) {
            if (debugStyles == null) {
                debugStyles = ConcurrentHashMap()
            }
            // Entries are keyed by style name, so a later style with the same name replaces the
            // earlier one; a null name throws.
            debugStyles!![style.name!!] = className + " : " + style
        }
        return this
    }

    /**
     * 将[StyleRenderRecord]绑定在View上
     */
    fun bindToView(view: View) {
        // This never overwrites a plain tag that holds anything other than a record.
        if (AppEnv.isViewTagBindingEnabled() && (view.tag == null || view.tag is StyleRenderRecord)) {
            view.tag = this
        }
    }

    override fun toString(): String {
        return "StyleRenderRecord{" +
                ", mStyleSet='" + styleSet + '\''.toString() +
                ", debugStyles=" + debugStyles +
                '}'.toString()
    }

    companion object {
        @JvmField
        @Volatile
        var forceRefresh = false
    }

}
