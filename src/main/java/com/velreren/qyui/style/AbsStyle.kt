/*
 * Serializable base for a style entry that pairs a name with a typed attribute value and the CSS
 * text it came from, with value equality based on name and attribute.
 */
package com.velreren.qyui.style

import androidx.annotation.Keep

import app.config3.TypedMarker
import app.style.theme.StyleSource

import java.io.Serializable

abstract class AbsStyle<T> : Serializable, TypedMarker<StyleSource> {

    @Keep
    class StyleParserException(message: String?) : IllegalArgumentException(message)

    @JvmField
    var attribute: T? = null

    @JvmField
    var name: String? = null

    @JvmField
    var cssValueText: String? = null

    // throws NullPointerException while no attribute has been set
    fun getAttribute(): T {
        return attribute!!
    }

    open fun getName(): String? {
        return name
    }

    /**
     * Requires the exact same runtime class, so two different subclasses with equal name and
     * attribute are still unequal; cssValueText plays no part.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val that = other as AbsStyle<*>
        // Compares name and attribute only.
        return name == that.name && attribute == that.attribute
    }

    /**
     * Hashes the same two fields that equals compares, so equal styles get equal hash codes; for
     * example, a name hash h and an attribute hash a give 31*h + a.
     */
    override fun hashCode(): Int {
        // name and attribute must both be non-null here, or hashing throws
        // NullPointerException.
        var result = name!!.hashCode()
        result = 31 * result + getAttribute()!!.hashCode()
        return result
    }

    override fun toString(): String {
        return "AbsStyle{" +
                "name='" + name + '\''.toString() +
                ", mAttribute=" + attribute +
                ", mCssValueText='" + cssValueText + '\''.toString() +
                '}'.toString()
    }

    companion object
}
