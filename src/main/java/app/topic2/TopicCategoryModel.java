package app.topic2;

/**
 * Row data of a topic's header: its title, id and tag image url.
 */
public class TopicCategoryModel {

    public String title;

    public String topicId;

    public String tagUrl;

    public TopicCategoryModel(String title, String topicId, String tagUrl) {
        this.title = title;
        this.topicId = topicId;
        this.tagUrl = tagUrl;
    }
}
