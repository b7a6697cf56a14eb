package ui.optionlist

/**
 * switchOn is the state given to the row's switch on bind.
 */
class OptionItem(val option: OptionInfo, var switchOn: Boolean)
