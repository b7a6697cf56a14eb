/*
 * Field-less footer marker that the horizontal video list maps to FooterAdapter.
 */
package app.topic2;

public class LoadMoreModel {
}
