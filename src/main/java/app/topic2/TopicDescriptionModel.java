/*
 * Row data carrying one topic description string for TopicDescriptionBinder.
 */
package app.topic2;

public class TopicDescriptionModel {

    public String description;

    public TopicDescriptionModel(String description) {
        this.description = description;
    }
}
