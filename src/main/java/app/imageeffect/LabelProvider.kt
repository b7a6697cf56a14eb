/*
 * Implementers expose a string label through one read-only property.
 */
package app.imageeffect

/**
 * 每个继承此接口的类都返回一个string类型的标签
 */
interface LabelProvider {
    val label: String
}
