/*
 * Empty serializable class with no fields or behaviour of its own.
 */
package download.model;

import java.io.Serializable;

public class PlaceholderBean implements Serializable {
}
