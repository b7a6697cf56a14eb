/*
 * Contract for something that accepts a Runnable and executes it.
 */
package app.config3

interface TaskRunner {
    fun execute(runnable: Runnable)
}
