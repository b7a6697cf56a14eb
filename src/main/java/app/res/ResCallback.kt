/*
 * Empty generic marker type, held by ResourceItem as its download callback.
 */
package app.res

interface ResCallback<V>
