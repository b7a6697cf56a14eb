package app.muses2

import app.log3.Logger2

/**
 * Sequential order allocator with range-based bound checks.
 *
 * Design:
 * - Each category has a strictly increasing integer (separate internal counter)
 * - A fixed offset maps the local index into the category's global order range
 * - Counters only increase until [resetAll] is called
 * - Overflow policy: log an error when an order exceeds its range's upper bound
 *   without changing the order; callers must handle the result
 */
class OrderRegistry {

    /**
     * Internal state: independent sequential order counter.
     */
    abstract class SequenceCounter {
        /**
         * Holds the next local index. Only next() and reset() change it.
         */
        protected var value: Int = 0
        open fun reset() { value = 0 }
    }

    // region  Core system events (0..9999)
    class CoreOrderCounter : SequenceCounter() {
        fun next(): Int {
            // Reads before incrementing, so the first call returns the range base. For
            // ExtOrderCounter, three calls return 10000, 10001 and 10002, leaving value at 3.
            val local = value
            value = local + 1
            val order = local + 0
            // checkBound only logs, so overflow still returns the order. The 10001st call returns
            // 10000, the first value of the Ext range.
            checkBound(order, 9999)
            return order
        }
    }
    // endregion

    // region  Ext system events (10000..19999)
    class ExtOrderCounter : SequenceCounter() {
        fun next(): Int {
            val local = value
            value = local + 1
            val order = local + 10000
            checkBound(order, 19999)
            return order
        }
    }
    // endregion

    // region  Player local order (100000..100999)
    class PlayerOrderCounter : SequenceCounter() {
        fun next(): Int {
            val local = value
            value = local + 1
            val order = local + 100000
            // The range holds 1000 orders: local 0..999 map to 100000..100999, and local 1000 logs
            // an error.
            checkBound(order, 100999)
            return order
        }
    }
    // endregion

    // region  Smile request local order (500000..500999)
    class SmileOrderCounter : SequenceCounter() {
        fun next(): Int {
            val local = value
            value = local + 1
            val order = local + 500000
            // Local 0..999 map to 500000..500999. Local 1000 and up are still returned after
            // logging.
            checkBound(order, 500999)
            return order
        }
    }
    // endregion

    // region  Reserved counters (no order allocation of their own)
    private class ReservedOrderCounter01 : SequenceCounter()
    private class ReservedOrderCounter02 : SequenceCounter()
    private class ReservedOrderCounter03 : SequenceCounter()
    private class ReservedOrderCounter04 : SequenceCounter()
    private class ReservedOrderCounter05 : SequenceCounter()
    private class ReservedOrderCounter06 : SequenceCounter()
    private class ReservedOrderCounter07 : SequenceCounter()
    private class ReservedOrderCounter08 : SequenceCounter()
    private class ReservedOrderCounter09 : SequenceCounter()
    private class ReservedOrderCounter10 : SequenceCounter()
    private class ReservedOrderCounter11 : SequenceCounter()
    private class ReservedOrderCounter12 : SequenceCounter()
    private class ReservedOrderCounter13 : SequenceCounter()
    private class ReservedOrderCounter14 : SequenceCounter()
    private class ReservedOrderCounter15 : SequenceCounter()
    // endregion

    // region  Video task local order
    /**
     * VideoOrderMapper - maps a video internal order to a global order.
     *
     * Usage:
     * - Output: a global order, equivalent to `460000 + videoInternalOrder`
     *
     * Example: VideoOrderMapper.toOrder(0) = 460000
     */
    object VideoOrderMapper {
        /**
         * There is no bound check, so toOrder(5) = 460005 and a negative input yields an order
         * below 460000.
         */
        fun toOrder(videoInternalOrder: Int): Int = 460000 + videoInternalOrder
    }
    // endregion

    // region  Audio Recognition block: AR Base helper
    /**
     * ArOrderBase - simple helper to fetch the Audio Recognition (AR) base.
     *
     * Usage:
     * - `ArOrderBase.getArBase()` returns `550000`
     */
    object ArOrderBase {
        fun getArBase(): Int = 550000
    }
    // endregion

    @JvmField val coreCounter = CoreOrderCounter()
    fun getCoreCounter() = coreCounter
    @JvmField val extCounter = ExtOrderCounter()
    fun getExtCounter() = extCounter
    /**
     * Reserved counters are private and only touched by resetAll; they never allocate orders.
     */
    private val reservedCounter01 = ReservedOrderCounter01()
    private val reservedCounter02 = ReservedOrderCounter02()
    private val reservedCounter05 = ReservedOrderCounter05()
    @JvmField val playerCounter = PlayerOrderCounter()
    fun getPlayerCounter() = playerCounter
    private val reservedCounter03 = ReservedOrderCounter03()
    private val reservedCounter04 = ReservedOrderCounter04()
    private val reservedCounter06 = ReservedOrderCounter06()
    private val reservedCounter07 = ReservedOrderCounter07()
    @JvmField val smileCounter = SmileOrderCounter()
    fun getSmileCounter() = smileCounter
    private val reservedCounter08 = ReservedOrderCounter08()
    private val reservedCounter09 = ReservedOrderCounter09()
    private val reservedCounter10 = ReservedOrderCounter10()
    private val reservedCounter11 = ReservedOrderCounter11()
    private val reservedCounter12 = ReservedOrderCounter12()
    private val reservedCounter13 = ReservedOrderCounter13()
    private val reservedCounter14 = ReservedOrderCounter14()
    private val reservedCounter15 = ReservedOrderCounter15()

    companion object {
        /**
         * Reports an order above its configured upper bound without affecting runtime behavior.
         */
        private fun checkBound(order: Int, upperBound: Int) {
            // The comparison is strict, so the bound itself is a valid order. For core, local 9999
            // gives 9999 with no log, and local 10000 logs.
            if (order > upperBound) {
                // Internal order index exceeds the upper bound; log an error and continue.
                Logger2.error(
                    "OrderCoordinator",
                    "Internal order index exceeds upper bound. Designed upper bound: $upperBound, actual value: $order"
                )
            }
        }
    }

    /**
     * Total system order upper bound: 709999.
     */
    object OrderUpperLimit {
        /**
         * This is one below OrderLowerLimit (710000), so the two ranges adjoin without
         * overlapping.
         */
        fun getUpperLimit(): Int = 709999
    }

    /**
     * SDK system order lower bound: 710000.
     */
    object OrderLowerLimit {
        fun getLowerLimit(): Int = 710000
    }

    /** Reset all counters */
    fun resetAll() {
        // After this, every next() starts again at its range base, so orders issued earlier can be
        // handed out again.
        coreCounter.reset()
        extCounter.reset()
        reservedCounter01.reset()
        reservedCounter02.reset()
        reservedCounter05.reset()
        playerCounter.reset()
        reservedCounter03.reset()
        reservedCounter04.reset()
        reservedCounter06.reset()
        reservedCounter07.reset()
        smileCounter.reset()
        reservedCounter08.reset()
        reservedCounter09.reset()
        reservedCounter10.reset()
        reservedCounter11.reset()
        reservedCounter12.reset()
        reservedCounter13.reset()
        reservedCounter14.reset()
        reservedCounter15.reset()
    }
}
