/*
 * Field-less row model that TopicEmptyBinder renders as its empty layout.
 */
package app.topic2;

public class EmptyModel {
}
