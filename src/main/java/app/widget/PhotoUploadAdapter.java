/*
 * Lists photo folders in an AdapterView, one row per folder, showing its name, its count field and
 * a thumbnail taken from one of its images. Rows are recycled: the ViewHolder is kept in the row's
 * tag, so the id lookups run only once for each inflated row.
 */
package app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.view.DimenUtils;

import app.shortvideo.PicassoCache;

import java.util.List;

public class PhotoUploadAdapter extends BaseAdapter {
    public List<PhotoFolder> folders;
    public Context context;

    public PhotoUploadAdapter(Context context, List<PhotoFolder> folders) {
        this.context = context;
        this.folders = folders;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of failing.
        return folders != null ? folders.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A null view means a new row must be inflated; otherwise the recycled row's holder is
        // read back from its tag.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.activity_photo_upload_item, null);
            holder.thumbnail = (ImageView) view.findViewById(R.id.image);
            holder.arrow = (ImageView) view.findViewById(R.id.arrow);
            holder.nameView = (TextView) view.findViewById(R.id.name);
            holder.countView = (TextView) view.findViewById(R.id.count);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The list is read again on every bind, so changes to the public folders list show up once
        // the adapter is told its data changed.
        PhotoFolder folderDTO = folders.get(i);
        holder.nameView.setText(folderDTO.getName());
        // Concatenation makes a String, because setText with a bare int would treat the int as a
        // resource id.
        holder.countView.setText("" + folderDTO.getCount());
        if (folderDTO.getImages() != null && folderDTO.getImages().size() > 0) {
            String oldPath = folderDTO.getImages().get(0).getThumbnailPath();
            String newPath = null;
            // The thumbnail is the last image's full path, loaded as a file URI and resized to an
            // 80 dp square.
            newPath = folderDTO.getImages().get(folderDTO.getImages().size() - 1).getImagePath();
            holder.thumbnail.setTag(newPath);
            PicassoCache.getPicasso(context)
                    .load("file://" + newPath)
                    .resize(DimenUtils.dpToPx(context, 80.0F), DimenUtils.dpToPx(context, 80.0F))
                    .config(Bitmap.Config.ALPHA_8)
                    .into(holder.thumbnail);

        } else {
            // Clearing the image stops a recycled row from showing the previous folder's picture
            // when this folder has no images.
            holder.thumbnail.setImageBitmap(null);
        }
        return view;
    }

    public class ViewHolder {
        public ImageView thumbnail;
        public ImageView arrow;
        public TextView nameView;
        public TextView countView;
    }
}
