package app.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** PageSnapHelper.setCurrentPage keeps the page within the list and scrolls to that page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PageSnapHelperTest {
    private int scrolledTo = -100;

    @Test
    public void setCurrentPageOutsideTheListScrollsToTheClampedPage() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public void scrollToPosition(int position) {
                scrolledTo = position;
            }
        });
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new View(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 16;
            }
        });
        // 16 items at 8 a page: pages 0 and 1. Nothing is laid out, so the helper scrolls ahead
        // of the page's first item.
        PageSnapHelper helper = new PageSnapHelper(8, null);
        helper.attachToRecyclerView(list);

        helper.setCurrentPage(-1);
        assertEquals(0, helper.getCurrentPage());
        assertEquals(6, scrolledTo);

        helper.setCurrentPage(5);
        assertEquals(1, helper.getCurrentPage());
        assertEquals(8 + 6, scrolledTo);
    }
}
