/*
 * Holds one grade value as text for a header row to display.
 */
package app.jalsaria.ui;

public class GradeNum {
    public String gradeNum;

    public GradeNum(String gradeNum) {
        this.gradeNum = gradeNum;
    }
}
