/*
 * Minimal base holding one value of any type, nullable when T is.
 */
package data.model

open class DataWrapper<T>(val data: T)
