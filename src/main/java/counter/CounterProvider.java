package counter;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import provider.BundleItem;
import provider.BundleProvider;
import tb.FileUtils2;

/** The offline bundles unpacked under BundleManager's unzip/ directory, as count/id/ folders. */
public class CounterProvider implements BundleProvider {
    private static CounterProvider sInstance;

    public static synchronized CounterProvider getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CounterProvider();
        }
        return sInstance;
    }

    @Override
    public List<BundleItem> query(String count, String id) {
        List<BundleItem> items = new ArrayList<>();
        File dir = new File(FileUtils2.savePath, count + "/" + id);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    items.add(new BundleItem(file.getAbsolutePath()));
                }
            }
        }
        return items;
    }
}
