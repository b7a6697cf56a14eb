/*
 * Models an image extension as either a typed variant carrying an integer type or an empty
 * variant, both built through static factory methods.
 */
package app.imageeffect

sealed class ImageExt {

    class TypedExt(var imageExtType: Int) : ImageExt()

    /**
     * 空扩展
     */
    class EmptyExt : ImageExt() {
        /**
         * Equality is identity only, so two separately created EmptyExt objects are never equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            return false
        }

        override fun hashCode(): Int {
            return System.identityHashCode(this)
        }
    }

    companion object ExtFactory {
        @JvmStatic
        fun createTyped(): TypedExt {
            return TypedExt(0)
        }

        @JvmStatic
        fun createEmpty(): EmptyExt {
            return EmptyExt()
        }

        @JvmStatic
        fun getEmpty(): EmptyExt {
            return createEmpty()
        }
    }
}
