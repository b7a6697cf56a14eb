/*
 * Empty base class whose only role is to make its subclasses Java-serializable.
 */
package app.base3;

import java.io.Serializable;

public class SerializableBase implements Serializable {
}
