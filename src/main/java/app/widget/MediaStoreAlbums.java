/*
 * Builds the device's image albums from the media store. Thumbnail paths are read first into a map
 * keyed by image id. Then every image row is grouped by bucket id into a PhotoFolder holding
 * PhotoItems with path, bucket name and any matching thumbnail. One shared instance keeps the
 * albums between calls. init must run with a Context before getAlbums or loadImages, since both
 * queries go through the resolver it sets.
 */
package app.widget;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaStoreAlbums {

    public ContentResolver resolver;
    // image id -> thumbnail path
    public HashMap<String,String> thumbnailPaths;
    public List<HashMap<String,String>> imageMaps;
    /**
     * Created lazily; the second null check inside the lock keeps a thread that waited for the
     * lock from creating a second object.
     */
    public static volatile MediaStoreAlbums instance;
    /**
     * Bucket id -> folder; a HashMap, so folders come back in no fixed order.
     */
    public HashMap<String, PhotoFolder> albums;
    /**
     * Becomes true only after an image query returned at least one row, so an empty store is
     * queried again on each getAlbums call.
     */
    public boolean loaded;

    public MediaStoreAlbums() {
        thumbnailPaths = new HashMap<>();
        imageMaps = new ArrayList<HashMap<String, String>>();
        albums = new HashMap<>();
        loaded = false;
    }

    public static MediaStoreAlbums getInstance() {
        if (instance == null) {
            synchronized (MediaStoreAlbums.class) {
                if (instance == null)
                    instance = new MediaStoreAlbums();
            }
        }
        return instance;
    }

    public final void loadImages() {
        // Thumbnails must be read before images so each PhotoItem can look up its thumbnail path
        // by id while it is built.
        loadThumbnails();
        Cursor cursor;
        final String[] projection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.PICASA_ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {

            if (cursor.moveToFirst()) {
                final int idIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                final int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                final int nameIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
                final int title = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE);
                final int size = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
                final int bucketName = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                final int bucketId = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
                final int picasaId = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.PICASA_ID);
                int totalNum = cursor.getCount();

                do {
                    String _id = cursor.getString(idIndex);
                    final String name = cursor.getString(nameIndex);
                    final String path = cursor.getString(dataIndex);
                    final String tit = cursor.getString(title);
                    final String siz = cursor.getString(size);
                    final String bucket = cursor.getString(bucketName);
                    final String fid = cursor.getString(bucketId);
                    final String pid = cursor.getString(picasaId);

                    // The first image seen in a bucket creates its folder, named after that row's
                    // bucket display name; later rows only add to it. For example, images 5 and 6
                    // in the same bucket give one folder with count 2 and two items.
                    PhotoFolder photoFolder = albums.get(fid);
                    if (photoFolder == null) {
                        photoFolder = new PhotoFolder();
                        albums.put(fid, photoFolder);
                        photoFolder.setImages(new ArrayList<PhotoItem>());
                        photoFolder.setName(bucket);
                    }
                    photoFolder.count++;
                    PhotoItem imageItem = new PhotoItem();
                    imageItem.setImageId(_id);
                    imageItem.setImagePath(path);
                    // Null when the thumbnail table has no row for this image id.
                    imageItem.setThumbnailPath(thumbnailPaths.get(_id));
                    imageItem.setBucketName(bucket);
                    photoFolder.getImages().add(imageItem);
                } while (cursor.moveToNext());
            }
            cursor.close();
            loaded = true;
        }
    }

    public List<PhotoFolder> getAlbums(boolean reload) {
        // Reloads when asked to or when nothing has been loaded yet; otherwise the albums from the
        // earlier load are reused.
        if (reload || !reload && !this.loaded) {
            // Clearing first keeps a reload from adding every image to the folders a second time;
            // thumbnail entries are not cleared and are overwritten per image id.
            if (albums.size() > 0){
                albums.clear();
            }
            loadImages();
        }
        List<PhotoFolder> albumList = new ArrayList<>();
        // A new list is built on each call, so callers may change it without touching the stored
        // map.
        for(Map.Entry<String, PhotoFolder> entry : albums.entrySet()) {
            albumList.add(entry.getValue());
        }
        return albumList;
    }


    public final void loadThumbnails() {
        String[] projection = {
                MediaStore.Images.Thumbnails._ID,
                MediaStore.Images.Thumbnails.IMAGE_ID,
                MediaStore.Images.Thumbnails.DATA,
        };
        Cursor cursor = resolver.query(
                MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                projection, null, null, null);
        readThumbnails(cursor);
    }


    public final void readThumbnails(Cursor cursor) {
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                int id = cursor.getColumnIndex(MediaStore.Images.Thumbnails._ID);
                int imageId = cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
                int path = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
                do {
                    int vid = cursor.getInt(id);
                    int iid = cursor.getInt(imageId);
                    String p = cursor.getString(path);
                    // The integer image id is turned into a string, for example 42 becomes "42",
                    // to match the string _id read from the images cursor in loadImages.
                    thumbnailPaths.put(iid +"", p);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    public void init(Context context){
        // The application context is taken, so the stored resolver does not keep the passed-in
        // Context itself.
        this.resolver = context.getApplicationContext().getContentResolver();
    }

}
