/*
 * Binds EmotionItem entries to the cells of an emotion picker, reusing a recycled cell view when
 * one is passed in. Each cell holds an emotion image, a level badge and a name. The item's kind
 * picks between an emotion, a delete key and an empty filler. For emotions, the display type picks
 * where the image is loaded from and which badge drawable is set. A static counter shared by every
 * adapter instance supplies a distinct key to each load that gets an AlphaTransform.
 */
package com.iqiyi.ishow.liveroom.emotion;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.ishow.liveroom.R;

import imageloader.ImageLoader2;

import java.io.File;
import java.util.List;

import app.util4.AlphaTransform;
import app.util4.BadgeUrls;

public class EmotionAdapter extends ArrayAdapter<EmotionItem> {
    public Context context;
    public List<EmotionItem> items;
    /**
     * Shared by all instances and reset to 0 by each constructor. Each transformed load in getView
     * takes the current value as a string key and then increments it, so the first two keys after
     * construction are "0" and "1".
     */
    public static int sequence = 0;

    public EmotionAdapter(Context context, int resource, List<EmotionItem> objects) {
        super(context, resource, objects);
        this.context = context;
        this.items = objects;
        sequence = 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        if (itemView == null) {
            // A new cell is inflated only when no recycled view is supplied. The three child views
            // are then looked up on every call, whether the cell is new or reused.
            itemView = LayoutInflater.from(context).inflate(R.layout.fragment_live_room_public_talk_expression_item, null);
        }
        ImageView expressionView = (ImageView) itemView.findViewById(R.id.expression_imageview);
        ImageView expressionLevelView = (ImageView)itemView.findViewById(R.id.emotion_level);
        TextView expressionName = (TextView) itemView.findViewById(R.id.expression_name);
        EmotionItem item = items.get(position);
        // kind stores an ExpressionKind ordinal, so this compares against 0 for EXPRESSION, and
        // the branches below compare against 2 for DELETE and 1 for NULL.
        if (item.kind == EmotionItem.ExpressionKind.EXPRESSION.ordinal()) {
            expressionView.setVisibility(View.VISIBLE);
            expressionName.setVisibility(View.VISIBLE);
            expressionName.setText(item.name);
            switch (item.getDisplayType()) {
                // Type 1 loads the image from the item's local path and only toggles the badge's
                // visibility; it sets no badge drawable.
                case 1:
                    ImageLoader2.with(context).loadFile(new File(item.getLocalPath())).into(expressionView);
                    if(!item.levelShown) {
                        expressionLevelView.setVisibility(View.GONE);
                    }else {
                        expressionLevelView.setVisibility(View.VISIBLE);
                    }
                    break;
                case 3:
                    // The badge drawable is chosen from the expression code turned into a string.
                    // With levelShown, the image gets AlphaTransform(30, key) and the badge is
                    // shown; otherwise the plain image loads and the badge is hidden. Example:
                    // code 5 asks for the guard drawable of "5".
                    expressionLevelView.setImageResource(BadgeUrls.getGuardLevelDrawableId(item.getExpressionCode() + ""));
                    if(!item.levelShown){
                        ImageLoader2.with(context).loadFile(new File(item.getLocalPath())).into(expressionView);
                        expressionLevelView.setVisibility(View.GONE);
                    }else{
                        ImageLoader2.with(context).loadFile(new File(item.getLocalPath())).transform(new AlphaTransform(30, sequence++ + "")).into(expressionView);
                        expressionLevelView.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    // Same steps as type 3, but with the noble-level drawable.
                    expressionLevelView.setImageResource(BadgeUrls.getNobleLevelDrawableId(item.getExpressionCode() + ""));
                    if (!item.levelShown) {
                        ImageLoader2.with(context).loadFile(new File(item.getLocalPath())).into(expressionView);
                        expressionLevelView.setVisibility(View.GONE);
                    } else {
                        ImageLoader2.with(context).loadFile(new File(item.getLocalPath())).transform(new AlphaTransform(30, sequence++ + "")).into(expressionView);
                        expressionLevelView.setVisibility(View.VISIBLE);
                    }
                    break;
                // Type 4 is the only display type loaded from remoteUrl rather than localPath.
                case 4:
                    // This branch hides the level badge.
                    ImageLoader2.with(context).loadUri(Uri.parse(item.getRemoteUrl())).into(expressionView);
                    expressionLevelView.setVisibility(View.GONE);
                    break;
            }


        } else if (item.kind == EmotionItem.ExpressionKind.DELETE.ordinal()) {
            expressionView.setVisibility(View.VISIBLE);
            // The delete key shows an image from a drawable resource and hides both the name and
            // the badge.
            ImageLoader2.with(context).loadResource(item.getResourceId()).into(expressionView);
            expressionName.setVisibility(View.GONE);
            expressionLevelView.setVisibility(View.GONE);
        } else if (item.kind == EmotionItem.ExpressionKind.NULL.ordinal()) {
            // INVISIBLE rather than GONE keeps the image's layout space in the filler cell. The
            // name text is blanked, but its visibility is left as it was.
            expressionView.setVisibility(View.INVISIBLE);
            expressionName.setText("");
            expressionLevelView.setVisibility(View.GONE);
        }
        return itemView;
    }
}
