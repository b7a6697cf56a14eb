/*
 * Keeps a single style applier per view family, shared by every view of that family, and hands
 * them out by view type. Only the base lookup consults a per-class map before falling back to the
 * shared base applier; the other lookups ignore their argument.
 */
package app.ui.render

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.velreren.qyui.flexbox.yoga.AbsYogaLayout
import com.velreren.qyui.view.CombinedTextView
import render2.CombinedTextViewRender as CombineTextViewStyleSetRender
import render2.ImageViewStyleRender
import render2.LinearLayoutStyleRender
import render2.TextViewStyleSetRender
import render2.ViewParamsApplier
import render2.ViewStyleSetRender
import render2.YogaLayoutStyleSetRender
import java.util.concurrent.ConcurrentHashMap

class RendererRegistry {

    // view 基础渲染
    private val viewRenders = ViewStyleSetRender<View>()
    // 带图标控件渲染
    private val imageRenders = ImageViewStyleRender<ImageView>()
    // 带文字控件渲染
    private val textRenders = TextViewStyleSetRender<TextView>()
    private val linearRenders = LinearLayoutStyleRender<LinearLayout>()
    private val combinedTextRenders = CombineTextViewStyleSetRender<CombinedTextView>()
    private val yogaRenders = YogaLayoutStyleSetRender<AbsYogaLayout>()

    // 自定义样式渲染
    private val renderersByClass = ConcurrentHashMap<Class<*>, ViewParamsApplier<*>>()

    fun <V : View> renderFor(v: V,): ViewParamsApplier<in V> {
        // The lookup uses the exact runtime class with no superclass search, so a subclass of a
        // registered class gets viewRenders; the cast is unchecked.
        return renderersByClass[v.javaClass] as ViewParamsApplier<in V>? ?: viewRenders
    }

    fun <V : ImageView> imageRenderFor(v: V): ImageViewStyleRender<in V> {
        // The same instance comes back for every image view, so any state it holds is shared
        // across views.
        return imageRenders
    }

    fun <V : LinearLayout> linearRenderFor(v: V): LinearLayoutStyleRender<in V> {
        return linearRenders
    }

    fun <V : TextView> textRenderFor(v: V): TextViewStyleSetRender<in V> {
        return textRenders
    }

    fun <V : CombinedTextView> combinedTextRenderFor(v: V): CombineTextViewStyleSetRender<in V> {
        return combinedTextRenders
    }


    fun <V : AbsYogaLayout> yogaRenderFor(v: V): YogaLayoutStyleSetRender<in V> {
        return yogaRenders
    }

}
