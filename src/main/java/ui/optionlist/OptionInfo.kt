package ui.optionlist

/**
 * One switchable setting of an option list: the server key it is read and saved under, and the
 * row's title and subtitle.
 */
interface OptionInfo {
    val key: String
    val title: String
    val subtitle: String
}
