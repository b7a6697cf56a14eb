package app.flowutil

/** Markers that stand for "no value yet", apart from a real null value. */
object FlowSymbols {
    @JvmField
    val UNINITIALIZED: Any = Any()
}
