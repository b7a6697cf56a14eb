package app.flow

/** The flows of this package are kotlinx's cold flows. */
typealias Flow<T> = kotlinx.coroutines.flow.Flow<T>
