/*
 * Holds one tag string, read back through getTag.
 */
package app.popup2;

public class Tag {
	public String tag;

	public Tag(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}
}
