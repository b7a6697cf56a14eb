/*
 * Pairs an int id with a float value; isDefault compares value exactly against defaultValue,
 * initially 0.
 */
package app.beauty;

public class Adjustment {
    public int id;
    public float value;
    public float defaultValue = 0.0f;

    public Adjustment(int id, float value) {
        this.id = id;
        this.value = value;
    }

    public boolean isDefault() {

        return value == defaultValue;
    }
}
