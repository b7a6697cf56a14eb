package feedback;

/**
 * The feedback module as the module bus hands it out ("qyfeedback"): the app's log of a given
 * type, for a web page that collects a user's report.
 */
public interface FeedbackLogProvider {

    String getLogForType(String logType);
}
