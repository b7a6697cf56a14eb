package com.iqiyi.muses.ui.selectvideo.selectlocal;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import com.iqiyi.muses.ui.data.MediaItem;
import com.iqiyi.muses.ui.data.MediaType;
import com.iqiyi.muses.ui.init.PageParam;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The select-video page's limits: total duration first, then count; a repeat is dropped; removing recounts the total. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelectLocalVideoViewModelTest {

    private static MediaItem image(String path, long duration) {
        MediaItem item = new MediaItem();
        item.setMediaType(MediaType.LOCAL_IMAGE);
        item.setPath(path);
        item.setDuration(duration);
        return item;
    }

    @Test
    public void selectionKeepsToTheDurationAndCountLimits() {
        SelectLocalVideoViewModel model = new SelectLocalVideoViewModel();
        model.setPageParam(new PageParam.SelectVideo(1, 2, 3000, 10000));

        model.onItemAdded(image("/a.jpg", 4000));
        model.onItemAdded(image("/a.jpg", 4000));
        assertEquals(1, model.getItems().size());

        model.onItemAdded(image("/big.jpg", 7000));
        assertEquals("总时长不可超过10秒", model.getMessageLiveData().getValue());

        model.onItemAdded(image("/b.jpg", 5000));
        model.onItemAdded(image("/c.jpg", 1000));
        assertEquals("最多选择2个素材", model.getMessageLiveData().getValue());
        assertEquals(2, model.getItems().size());
        assertEquals(Long.valueOf(9000), model.getSelectedTotalDuration().getValue());

        model.onPathChanged("/a.jpg");
        assertEquals("/b.jpg", model.getItems().get(0).getPath());
        assertEquals(Long.valueOf(5000), model.getSelectedTotalDuration().getValue());
    }
}
