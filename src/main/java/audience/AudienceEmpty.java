/*
 * Carries no data; an instance only marks where EmptyAdapter shows its placeholder row.
 */
package audience;

public class AudienceEmpty {


    public AudienceEmpty(){

    }
}
