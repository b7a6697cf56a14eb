package app.popup2;

public class Popup {
	/**
	 * --------------------------------- field -----------------------------
	 */
	public String title;
	public ClickHandler clickListener;
	public int count;

	/**
	 * This form leaves title and listener null and count 0 until the fields are assigned.
	 */
	public Popup() {
	}

	/**
	 * -------- constructor ------
	 * Creates a new instance of Popup.
	 * @param title title
	 * @param clickListener listener
	 * @param i count
	 */
	public Popup(String title, ClickHandler clickListener, int i) {
		this.title = title;
		this.clickListener = clickListener;
		this.count = i;
	}

	/**
	 * 
	 * @param title title
	 * @param clickListener listener
	 */
	public Popup(String title, ClickHandler clickListener) {
		// This form leaves count at its default of 0.
		this.title = title;
		this.clickListener = clickListener;
	}

	/**
	 * getter
	 * 
	 * @return title.
	 */
	public String getTitle() {
		return title;
	}
	
	/**
	 * getter
	 * @return count of item.
	 */
	public int getCount() {
		return count;
	}
	
	/**
	 * getter
	 * @return the listener of subject.
	 */
	public ClickHandler getClickListener() {
		return clickListener;
	}
	
	/**
	 * handler the click action of item.
	 */
	public interface ClickHandler {
		/**
		 * handler the onClick action .
		 */
		public void onClick();
	}
}
