/*
 * Adds a type and a page field to BasePingback, leaving getParams to subclasses.
 */
package pingback3;

@Deprecated
public abstract class PlainPingbackParams extends BasePingback {
    /**
     * ct
     */
    public String type = null;

    /**
     * t
     */
    public String rpage = null;
}
