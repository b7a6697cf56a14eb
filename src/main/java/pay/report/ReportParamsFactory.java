/*
 * Creates a ReportParams with an empty name and an empty insertion-ordered map.
 */
package pay.report;

public class ReportParamsFactory {

    public static ReportParams create() {
        return new ReportParams();
    }
}
