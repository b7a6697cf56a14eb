/*
 * Declares four load-state constants with no fields or behavior.
 */
package app.util4;

public enum LoadStatus {
    KADUN, ERROR, UPLOAD, MANNUAL
}
