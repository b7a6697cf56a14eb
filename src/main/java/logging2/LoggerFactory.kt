/*
 * Supplies InfoLogger and ErrorLogger instances on demand to whoever holds the factory.
 */
package logging2

interface LoggerFactory {

    fun createInfoLogger(): InfoLogger
    fun createErrorLogger(): ErrorLogger
}
