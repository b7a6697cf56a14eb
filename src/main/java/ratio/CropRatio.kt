/*
 * Exposes a crop region's width, height, left and top as ratios.
 */
package ratio

interface CropRatio {
    val widthRatio: Float
    val heightRatio: Float
    val leftRatio: Float
    val topRatio: Float
}
