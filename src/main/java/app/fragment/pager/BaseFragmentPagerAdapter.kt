package app.fragment.pager

/**
 * Base class for [FragmentPagerSource] implementations.
 */
abstract class BaseFragmentPagerAdapter : FragmentPagerSource
