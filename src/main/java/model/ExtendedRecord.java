/*
 * Empty subtype of BaseRecord that adds no fields or methods.
 */
package model;

public class ExtendedRecord  extends BaseRecord  {
}
