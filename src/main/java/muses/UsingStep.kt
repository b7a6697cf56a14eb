/*
 * Stages of resource use, each carrying a fixed integer code from 1 to 4.
 */
package muses

enum class UsingStep(val value: Int) {
    APPLY(1),
    OUTPUT(2),
    LOAD(3),
    PUBLISH(4)
}
