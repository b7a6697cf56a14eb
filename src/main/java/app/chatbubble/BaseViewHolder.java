/*
 * Base RecyclerView holder whose shared text view is assigned by subclasses; setTextSize does
 * nothing until a subclass sets it.
 */
package app.chatbubble;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    public TextView textView;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public void setTextSize(int size) {
        if (textView != null) {
            textView.setTextSize(size);
        }
    }
}
