/*
 * Base for objects that keep the application Context and post work through a Handler bound to the
 * main looper, so posted Runnables run on the UI thread.
 */
package app.live;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class ContextHandlerBase {
	public Context context;
	public Looper looper;
	public Handler handler;

	public ContextHandlerBase(Context context) {
		this.context = context.getApplicationContext();
		this.looper = context.getMainLooper();
		this.handler = new Handler(this.looper);
	}

}
