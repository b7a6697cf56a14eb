/*
 * Holds one row of the debug list: its label, whether it is a plain text row or a check row, its
 * starting checked flag and an optional callback. The fields are read only through the getters.
 */
package app.debug

public data class DebugItem (private var text: String? = null,
                             private var itemType: Int = TYPE_TEXT,
                             private var isChecked: Boolean = false,
                             private var listener: ItemAction? = null) {

    public fun getItemType(): Int = itemType

    public fun getListener(): ItemAction? = listener

    public fun getText(): String? = text

    public fun isChecked(): Boolean = isChecked

    public companion object {
        public const val TYPE_CHECK: Int = 1
        public const val TYPE_TEXT: Int = 0
    }
}
