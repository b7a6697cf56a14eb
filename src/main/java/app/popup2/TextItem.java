package app.popup2;

import android.text.TextUtils;

/**
 * The Class TextItem.
 */
public class TextItem {
	
	/** The text. */
	public String text;
	
	/** The flag. */
	public boolean flag;

	/**
	 * Gets the text.
	 *
	 * @return the text
	 */
	public String getText() {
		return text;
	}

	/**
	 * Gets the flag.
	 *
	 * @return the flag
	 */
	public boolean getFlag() {
		return flag;
	}
	
	/**
	 * Checks if is text empty.
	 *
	 * @return true, if is text empty
	 */
	public boolean isTextEmpty() {
		// Both null and an empty string count as empty, so an item whose text was never set
		// reports empty.
		return TextUtils.isEmpty(text);
	}

	/**
	 * Sets the flag.
	 *
	 * @param flag the new flag
	 */
	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	/**
	 * Sets the text.
	 *
	 * @param text the new text
	 */
	public void setText(String text) {
		this.text = text;
	}

}
