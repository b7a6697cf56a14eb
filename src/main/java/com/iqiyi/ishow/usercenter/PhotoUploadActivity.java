/*
 * Lists photo albums from the shared MediaStoreAlbums instance and opens the photo grid for the
 * tapped album. A successful result from that grid is passed straight back to this activity's own
 * caller. Albums are loaded once in onCreate, before the list views are built, because the adapter
 * takes the loaded list.
 */
package com.iqiyi.ishow.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.liveroom.R;

import java.util.List;

import app.widget.MediaStoreAlbums;
import app.widget.PhotoFolder;
import app.widget.PhotoUploadAdapter;
import app.base2.StackActivity;
import app.log10.Logger2;
import app.util4.StatusBarUtil;

public class PhotoUploadActivity extends StackActivity implements AdapterView.OnItemClickListener {
    public final static String TAG = PhotoUploadActivity.class.getSimpleName();

    public MediaStoreAlbums photoManager;

    public List<PhotoFolder> photoAlbums;

    public TextView cancelButton;
    public PhotoUploadAdapter photoAdapter;
    public ListView photoListView;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Logged before branching, so every returning result is recorded.
        Logger2.logOff(TAG, "##onActivityResult##requestCode=" + requestCode + ",resultCode=" + resultCode);

        switch (resultCode) {
            // -1 is RESULT_OK. The picked image's Intent is forwarded unchanged; any other code,
            // such as a cancel, keeps this list open.
            case -1:
                setResult(resultCode, data);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_upload);

        StatusBarUtil.setStatusBarColor(this, R.color.white);
        photoManager = MediaStoreAlbums.getInstance();
        // init receives this activity before getAlbums is called in loadPhotoList.
        photoManager.init(this);
        loadPhotoList();
        initViews();
    }

    public final void loadPhotoList() {
        // Must run before initViews, since the adapter is built from photoAlbums.
        photoAlbums = photoManager.getAlbums(true);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final void initViews() {
        cancelButton = (TextView) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoUploadActivity.this.finish();
            }
        });

        photoListView = (ListView) findViewById(R.id.photolist);
        photoAdapter = new PhotoUploadAdapter(this, photoAlbums);

        photoListView.setAdapter(photoAdapter);
        photoListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped list position is passed to the grid screen along with 0x1.
        QXRoute.toPhotoUploadGridActivity(this, position, 0x1);
    }
}
