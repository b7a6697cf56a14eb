/*
 * Row state for TitleItemAdapter: whether it is lit, and whether it has top spacing.
 */
package zenlanex

class TitleItem(val active: Boolean, val hasTopMargin: Boolean)
