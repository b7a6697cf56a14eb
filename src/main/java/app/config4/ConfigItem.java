/*
 * Plain data holder for a label, a name and a count, exposed both as public fields and through
 * getters.
 */
package app.config4;

public class ConfigItem {
    public String label;
    public String name;
    public int count;

    public String getName() {
        return this.name;
    }

    public int getCount() {
        return this.count;
    }

    public String getLabel() {
        return this.label;
    }
}
