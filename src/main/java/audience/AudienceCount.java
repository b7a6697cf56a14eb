/*
 * Holds a single count, shown by FootAdapter inside its footer label.
 */
package audience;

public class AudienceCount {

    public int count;

    public AudienceCount(int count){
        this.count = count;
    }

}
