/*
 * Shows the images of one album in a grid and returns the tapped image as the activity result. The
 * album index comes from the routed BaseIntent, and the image list is reversed before display. The
 * tapped image's path is returned both as the "IMAGE_PATH" extra and as the intent data Uri. The
 * cancel button and arrow close the screen without setting a result.
 */
package com.iqiyi.ishow.usercenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.core.route.bean.BaseIntent;
import com.iqiyi.ishow.liveroom.R;

import java.util.Collections;
import java.util.List;

import app.widget.AlbumGridAdapter;
import app.widget.MediaStoreAlbums;
import app.widget.PhotoItem;
import app.base2.BasePageActivity2;
import app.log10.Logger2;
import app.util4.StatusBarUtil;

public class PhotoUploadGridActivity extends BasePageActivity2 implements View.OnClickListener {
    public final static String TAG = PhotoUploadGridActivity.class.getSimpleName();
    public MediaStoreAlbums photoManager;

    public LinearLayout arrowLayout;
    public TextView titleView;
    public TextView cancelButton;

    public GridView gridView;

    public int albumIndex; //当前相册
    public AlbumGridAdapter photoGridAdapter;

    public List<PhotoItem> photoList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_upload_grid);
        StatusBarUtil.setStatusBarColor(this, R.color.white);
        if (getActionBar() != null) {
            getActionBar().hide();
        }

        photoManager = MediaStoreAlbums.getInstance();
        // The same singleton the album list uses is initialized again here before albums are read.
        photoManager.init(this);

        try {
            BaseIntent intent = parseIntent(getIntent(), BaseIntent.class);
            if (intent != null) {
                // Without a parsed intent, albumIndex keeps its default of 0.
                albumIndex = intent.getParam();
            }
            // Any exception, such as an index outside the album list, is caught below and leaves
            // photoList null. The grid adapter then receives null.
            photoList = photoManager.getAlbums(true).get(albumIndex).getImages();
            Logger2.logOff(TAG, "##onCreate##mDataList.size=" + (photoList != null ? photoList.size() : 0) + ",Intent=" + getIntent());
            if (photoList != null) {
                // Reverses the list in place, so the grid shows images in the opposite order from
                // getImages.
                Collections.reverse(photoList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        arrowLayout = (LinearLayout) findViewById(R.id.arrowLayout);
        arrowLayout.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.title);
        // The title is taken from the first item's bucket name and is left unchanged for an empty
        // or null list.
        if (photoList != null && photoList.size() > 0&&photoList.get(0)!=null) {
            titleView.setText(photoList.get(0).getBucketName());
        }

        cancelButton = (TextView) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);

        gridView = (GridView) findViewById(R.id.gridView);
        photoGridAdapter = new AlbumGridAdapter(this, photoList);
        gridView.setAdapter(photoGridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps outside the list bounds are ignored, so no result is set and the screen
                // stays open.
                if(photoList!=null&&photoList.size()>position) {
                    Intent intent = new Intent();
                    intent.putExtra("IMAGE_PATH", photoList.get(position).getImagePath());
                    // The same path string is also set as the data Uri, for readers that call
                    // getData.
                    intent.setData(Uri.parse(photoList.get(position).getImagePath()));
                    setResult(RESULT_OK, intent);
                    Logger2.logOff(TAG, "##mGridView.onItemClick##position=" + position + ",ImagePath=" + photoList.get(position).getImagePath());
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.arrowLayout) {
            // The arrow acts like the system back button, finishing with no result set.
            onBackPressed();
        } else if (id == R.id.cancel) {
            this.finish();
        }
    }

    @Override
    public void registerNotifications() {

    }

    @Override
    public void unRegisterNotifications() {

    }

    @Override
    public void showGlobalDialog(int dialogId, Object... args) {

    }
}
