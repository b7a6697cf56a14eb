package ui.optionlist

/**
 * switchOn is the state given to the row's switch on bind.
 */
class OptionItem(val option: OptionInfo, var switchOn: Boolean) {
    /** switchOn under the name the interaction settings page reads and sets. */
    val isChecked: Boolean
        get() = switchOn

    fun setChecked(checked: Boolean) {
        switchOn = checked
    }
}
