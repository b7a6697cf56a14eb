/*
 * Queries MediaStore's external files for images and videos, newest first, and groups the images
 * into albums. Each row with a non-empty path, a size of at least 1 and media_type 1 is reported
 * to onImageScanned. It is then added to the "all" album, to the second fixed album when its width
 * field is 1, and to an album titled by its parent folder, created the first time that folder
 * appears. The finished list, starting with the two fixed albums, goes to onAlbumsLoaded before
 * the cursor closes. Any exception is printed and swallowed, and then the listener gets no albums.
 */
package com.iqiyi.ishow.calritec.publish;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.calritec.model.AlbumClassItem;
import com.iqiyi.ishow.calritec.model.AlbumImageItem;

import java.util.ArrayList;

import app.log10.Logger2;

public class MediaLoaderCallbacks implements LoaderManager.LoaderCallbacks {
    public String[] PROJECTION = new String[]{"_data", "_display_name", "date_added", "media_type", "_size", "_id", "parent"};
    public Context context;
    public AlbumLoadListener listener;

    public MediaLoaderCallbacks(Context context, AlbumLoadListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle bundle) {
        // In MediaStore, media_type 1 is image and 3 is video; videos are fetched but dropped in
        // onLoadFinished.
        return new CursorLoader(this.context, MediaStore.Files.getContentUri("external"), this.PROJECTION, "media_type=1 OR media_type=3", null, "date_added DESC");
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        try {
            ArrayList<AlbumClassItem> albums = new ArrayList<>();
            AlbumClassItem allAlbum = new AlbumClassItem(this.context.getResources().getString(R.string.album_choose_title));
            AlbumClassItem imageAlbum = new AlbumClassItem(this.context.getResources().getString(R.string.album_choose_image));
            albums.add(allAlbum);
            albums.add(imageAlbum);
            Cursor cursor = (Cursor) data;
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                String displayName = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
                long dateAdded = cursor.getLong(cursor.getColumnIndexOrThrow("date_added"));
                int mediaType = cursor.getInt(cursor.getColumnIndexOrThrow("media_type"));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow("_size"));
                Logger2.logOff("TTTT","path: "+path+",size:"+size);
                int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
                // only non-empty images are listed
                if (size >= 1 && mediaType == 1 && path != null && !path.equals("")) {
                    String parentFolder = getParentFolder(path);
                    AlbumImageItem albumImageItem = new AlbumImageItem(path, displayName, dateAdded, mediaType, id, parentFolder, size);
                    AlbumLoadListener albumLoadListener = this.listener;
                    if (albumLoadListener != null) {
                        albumLoadListener.onImageScanned(albumImageItem);
                    }
                    allAlbum.addImage(albumImageItem);
                    if (albumImageItem.width == 1) {
                        imageAlbum.addImage(albumImageItem);
                    }
                    // Albums are matched by exact title across the whole list, the fixed ones
                    // included.
                    int indexOfFolder = indexOfFolder(albums, parentFolder);
                    if (indexOfFolder != -1) {
                        albums.get(indexOfFolder).addImage(albumImageItem);
                    } else {
                        AlbumClassItem folderAlbum = new AlbumClassItem(parentFolder);
                        folderAlbum.addImage(albumImageItem);
                        albums.add(folderAlbum);
                    }
                }
            }
            this.listener.onAlbumsLoaded(albums);
            ((Cursor) data).close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface AlbumLoadListener {
        void onAlbumsLoaded(ArrayList<AlbumClassItem> albums);

        void onImageScanned(AlbumImageItem albumImageItem);
    }

    /**
     * For "/storage/emulated/0/DCIM/Camera/a.jpg" this gives "Camera". A path with no slash splits
     * into one piece, so index -1 throws; the catch in onLoadFinished absorbs it, ending that
     * load.
     */
    public String getParentFolder(String path) {
        String[] split = path.split("/");
        return split[split.length - 2];
    }

    /**
     * Linear search giving the first album whose title equals folder, or -1.
     */
    public int indexOfFolder(ArrayList<AlbumClassItem> albums, String folder) {
        for (int i = 0; i < albums.size(); i++) {
            if (albums.get(i).title.equals(folder)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }
}
