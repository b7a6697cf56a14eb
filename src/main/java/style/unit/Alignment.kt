/*
 * Enumerates five alignment values, horizontal and vertical ones in one type.
 */
package style.unit

enum class Alignment {
    LEFT, RIGHT, CENTER,TOP,BOTTOM
}
