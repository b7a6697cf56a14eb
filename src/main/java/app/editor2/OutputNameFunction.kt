/*
 * Turns a label provider into its label for joinToString, or "null" when missing.
 */
package app.editor2

import app.imageeffect.LabelProvider

class OutputNameFunction : Function1<LabelProvider?, CharSequence> {
    override fun invoke(item: LabelProvider?): CharSequence {
        return item?.label ?: "null"
    }

    companion object {
        @JvmField val INSTANCE = OutputNameFunction()
    }
}
