/*
 * Enumerates five module kinds, with TYPE_DEFAULT declared last at ordinal four.
 */
package app.theme5;

public enum ModuleType {
    TYPE_OPERATION_HIGH,
    TYPE_OPERATION,
    TYPE_THEME,
    TYPE_HOLIDAY,
    TYPE_DEFAULT
}
