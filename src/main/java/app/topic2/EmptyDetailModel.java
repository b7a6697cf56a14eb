/*
 * Field-less row model that TopicDetailEmptyBinder renders as an empty detail page.
 */
package app.topic2;

public class EmptyDetailModel {
}
