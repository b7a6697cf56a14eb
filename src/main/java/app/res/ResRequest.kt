/*
 * Empty generic marker type, held by ResourceItem as its request.
 */
package app.res

interface ResRequest<V>
