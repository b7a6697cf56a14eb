package com.iqiyi.qixiu.momentfeed.publish;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.reflect.TypeToken;
import com.iqiyi.ishow.beans.calritec.NinePicModel;
import com.iqiyi.ishow.calritec.model.AlbumImageItem;
import com.iqiyi.ishow.calritec.view.NinePicLayout;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.melmetor.R;

import java.util.ArrayList;
import java.util.List;

import app.notify.NotificationCenter;
import app.util4.AppUtils;
import app.util4.ToastHelper;
import calritec.NinePicDefaultListener;
import welvilor.WelviLorPresenter;

/**
 * The moment publish screen that PublishGuard opens: the text, up to nine pictures (the add cell opens the
 * album chooser, whose choice comes back as notification 1986 with this screen's result code) and whether
 * the location goes with it. Publishing goes through WelviLorPresenter: the words are checked, then the feed
 * is handed to FeedPublisher, and the screen closes. The extra "json_param" (a PublishIntentBase) says where
 * it was opened from.
 */
public class MomentPublishActivity extends AppCompatActivity implements NotificationCenter.Observer {
    private static final int ALBUM_SELECTED = 1986;
    private static final int ALBUM_RESULT_CODE = 10012;
    private static final int MAX_PICTURES = 9;

    private WelviLorPresenter presenter;
    private EditText contentView;
    private NinePicLayout picLayout;
    private CheckBox locationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moment_publish);
        presenter = new WelviLorPresenter(this);
        presenter.readIntentParams(getIntent());
        contentView = findViewById(R.id.moment_publish_content);
        picLayout = findViewById(R.id.moment_publish_pics);
        locationView = findViewById(R.id.moment_publish_location);
        showPictures(new ArrayList<>());
        picLayout.setPhotoClickCallback(new NinePicDefaultListener() {
            @Override
            public void onItemClick(int position, NinePicModel item) {
                if (item.getType() == 100) {
                    QXRoute.toAlbumImageChooseActivity(MomentPublishActivity.this,
                            presenter.toAlbumImages(picLayout.getItems()), MAX_PICTURES, ALBUM_RESULT_CODE, null);
                }
            }
        });
        findViewById(R.id.moment_publish_button).setOnClickListener(v -> presenter.publish(
                contentView.getText().toString(), locationView.isChecked(), picLayout.getItems(),
                data -> {
                    setResult(RESULT_OK);
                    finish();
                },
                throwable -> {
                    if (throwable != null && !TextUtils.isEmpty(throwable.getMessage())) {
                        ToastHelper.showText(throwable.getMessage());
                    }
                }));
        NotificationCenter.getInstance().addObserver(this, ALBUM_SELECTED);
    }

    @Override
    protected void onDestroy() {
        NotificationCenter.getInstance().removeObserver(this, ALBUM_SELECTED);
        super.onDestroy();
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id != ALBUM_SELECTED || args == null || args.length < 2
                || !Integer.valueOf(ALBUM_RESULT_CODE).equals(args[0]) || !(args[1] instanceof String)) {
            return;
        }
        List<AlbumImageItem> items = AppUtils.gson.fromJson((String) args[1], new TypeToken<List<AlbumImageItem>>() {
        }.getType());
        showPictures(presenter.toNinePicModels(items));
    }

    /** The chosen pictures, or the add cell alone when there are none. */
    private void showPictures(List<NinePicModel> models) {
        List<NinePicModel> shown = new ArrayList<>(models);
        if (shown.isEmpty()) {
            shown.add(presenter.createAddPlaceholder());
        }
        picLayout.setData(shown, true);
    }
}
