/*
 * Shows the lit-gift count as styled text and opens the given Action when that text is tapped, by
 * serializing the action to JSON and passing it to ActionRouter.
 */
package app.personalspace2;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.iqiyi.ishow.beans.Action;
import com.iqiyi.ishow.liveroom.R;

import app.action.ActionRouter;

public class GiftLightViewHolder extends RecyclerView.ViewHolder {
    public TextView lightedNumView;

    public GiftLightViewHolder(View itemView) {
        super(itemView);
        lightedNumView = itemView.findViewById(R.id.tv_lighted_num);
    }

    public void bind(int num, Action action){
        // num is substituted into the format string resource, and the result is then parsed as
        // HTML so that markup in the resource styles the number.
        lightedNumView.setText(Html.fromHtml(String.format(itemView.getResources().getString(R.string.gift_archive_light_num), num)));
        lightedNumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action captured at bind time is serialized with Gson on each click. A null
                // action becomes the JSON text "null".
                ActionRouter.getInstance().handleActionJson(itemView.getContext(), new Gson().toJson(action));
            }
        });
    }
}
