/*
 * Declares a one-method contract for applying RenderParams to a view of type V.
 */
package render2

interface ViewParamsApplier<V> {
    fun apply(v: V, params: RenderParams)
}
