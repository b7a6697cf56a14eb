package pay.report;

/**
 * One-letter step codes; PAY is the user's pay action.
 */
public class StepCode {

    public static String PAY = "D";
    public static String STEP_B = "B";
    public static String STEP_C = "C";
    public static String STEP_E = "E";
    public static String STEP_F = "F";
    public static String STEP_G = "G";
    public static String STEP_H = "H";
    public static String STEP_I = "I";
}
