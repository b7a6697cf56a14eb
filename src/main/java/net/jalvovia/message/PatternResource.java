/*
 * Message carrying a pattern string that starts as "*" and can be replaced.
 */
package net.jalvovia.message;

public class PatternResource extends BaseHttpMessage implements MutableResource {
    
    public String pattern = "*";

    @Override
    public void setPattern(String pattern) throws IllegalArgumentException {
	// Null is rejected, so getPattern never returns null.
	if (pattern == null)
	    throw new IllegalArgumentException("http resource descriptor must not be null");
	this.pattern = pattern;
    }

    @Override
    public String getPattern() {
	return this.pattern;
    }

}
