/*
 * Rewrites an ellipsized TextView so that a caller-chosen suffix replaces the trailing ellipsis,
 * trimming characters until the suffix fits. Between calls it remembers the full text and the last
 * rewritten text. When the view already shows that rewrite, the stored full text is kept as the
 * source rather than being replaced by the shortened one. The result reaches the view only if the
 * view implements TextEventListener.
 */
package com.velreren.qyui.view

import android.text.TextUtils
import android.widget.TextView
import app.log3.Logger2

/**
 * 优化省略号逻辑的 helper 类
 * <P>
 *  配合调用的类需要实现方法TextEventListener#setOptimizedEllipsisText
 */
class TextViewEllipsisOptimizer {
    private var fullText: CharSequence = ""
    private var ellipsizedText: CharSequence? = null
    private var ellipsisIndex = 0

    interface TextEventListener {
        fun setOptimizedEllipsisText(text: CharSequence)
    }

    /**
     * @param suffixChar : 文末追加字符
     * @param suffixCharWidth : 追加字符宽度
     */
    fun optimizeEllipsis(textView: TextView?, suffixChar: CharSequence, suffixCharWidth: Int) {
        textView ?: return

        val layout = textView.layout
        val textContent = textView.text

        // The stored full text is kept only while the view still shows the last rewrite; otherwise
        // the view's current text becomes the new source.
        if (ellipsizedText != null && ellipsizedText != textContent || TextUtils.isEmpty(fullText) || ellipsizedText == null) {
            fullText = textContent ?: ""
        }

        when {
            layout != null -> {
                val layoutContent = layout.text
                when {
                    // Fewer laid-out lines than maxLines means the text fit and nothing was cut.
                    layout.lineCount < textView.maxLines -> return
                    TextUtils.isEmpty(layoutContent) -> {/* pass */}
                    else -> {
                        val ellipsisIndex = layoutContent.toString().lastIndexOf('…')
                        // Stops when there is no ellipsis, or when it sits at index 0 and leaves
                        // nothing to keep.
                        if (ellipsisIndex <= 0) return

                        try {
                            if (ellipsisIndex != this.ellipsisIndex || layoutContent != ellipsizedText) {
                                // For example, a layout of "Hello wor…" gives index 9, so at most
                                // the first 9 characters "Hello wor" are kept, then the suffix.
                                var end = ellipsisIndex
                                // Steps end back until the width of fullText from end to
                                // ellipsisIndex reaches suffixCharWidth. For example, with 10 px
                                // characters, index 9 and a 25 px suffix, end goes 9, 8, 7, 6 and
                                // stops at 30 px, keeping 6 characters.
                                while (end > 0 && textView.paint.measureText(fullText, end, ellipsisIndex) < suffixCharWidth) {
                                    end--
                                }
                                ellipsizedText = TextUtils.concat(fullText.subSequence(0, end), suffixChar)
                                if (textView is TextEventListener) {
                                    (textView as TextEventListener).setOptimizedEllipsisText(ellipsizedText!!)
                                }
                            }
                        } catch (e: Exception) {
                            Logger2.error(TAG, e)
                        }
                    }
                }
            }
            else -> {/* pass */}
        }
    }

    companion object {
        private const val TAG = "TextViewEllipsisOptimizer"
    }
}
