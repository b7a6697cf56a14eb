/*
 * Empty marker interface that P15Product implements.
 */
package app.datecode;

public interface ProductType {
}
