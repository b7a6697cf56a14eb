/*
 * Declares TaskInfo as a class with no fields or methods; TaskCallback.getInfo returns this type.
 */
package app.bridge;

public class TaskInfo {

}
