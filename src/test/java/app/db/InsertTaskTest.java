package app.db;

import static org.junit.Assert.assertEquals;

import android.apps.fw.FWApplication;
import app.database2.DatabaseHelper;
import app.evrinix.EvriNix;
import download5.DownloadInfo;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** An insert task stores its download record, and the stored record reads back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FWApplication.class)
public class InsertTaskTest {

    @Before
    public void openDatabase() {
        DatabaseHelper.init(RuntimeEnvironment.getApplication(), "insert_task_test.db", 11);
    }

    @After
    public void closeDatabase() {
        DatabaseHelper.instance.close();
        DatabaseHelper.instance = null;
    }

    @Test
    public void insertStoresTheRecord() {
        DownloadInfo info = new DownloadInfo();
        info.setId("game-42");
        info.setName("Game 42");
        info.setFilePath(RuntimeEnvironment.getApplication().getFilesDir() + "/game-42.apk");

        InsertTask task = new InsertTask(info, null);
        task.run();

        assertEquals(1001, task.resultCode);
        List<DownloadInfo> stored = EvriNix.getInstance().readFromConfig();
        assertEquals(1, stored.size());
        assertEquals("game-42", stored.get(0).getId());
        assertEquals("Game 42", stored.get(0).getName());
    }
}
