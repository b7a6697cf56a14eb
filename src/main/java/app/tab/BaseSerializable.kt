/*
 * Empty open base class whose subclasses become java.io.Serializable simply by extending it.
 */
package app.tab

import java.io.Serializable

open class BaseSerializable: Serializable{
}
