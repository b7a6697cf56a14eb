package app.gift.bag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testing.AppServer.await;

import android.app.Application;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import app.widget.DensityUtils;
import com.iqiyi.ishow.liveroom.R;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import testing.AppServer;
import testing.Ground;
import testing.InWindow;

/** The anchor's bag (LiveShowFragment.openGameSettings): each cell shows its picture, name, count and expiry stacked and centred, a treasure's mark on its corner, and a tap hands the card on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GiftBagDialogTest {

    @Rule
    public final AppServer server = new AppServer().answer("/v2/package/get_bag_entities.json", "{\"code\":\"A00000\",\"data\":{\"gift\":[{\"entity_type\":2,"
            + "\"product_id\":\"g1\",\"entity_name\":\"荧光棒\",\"total_num\":\"3\",\"price\":\"100\",\"validity_period_corner\":\"3天后过期\",\"is_treasure_gift\":\"2\"}]}}");

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi") // a phone's window
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCellShowsItsPartsStackedAndItsTapHandsTheCardOn() throws Exception {
        server.answersOnTheMainThread();
        List<Object> picked = new CopyOnWriteArrayList<>();
        ActivityController<FragmentActivity> page = Robolectric.buildActivity(FragmentActivity.class).setup();
        GiftBagDialog bag = GiftBagDialog.newInstance();
        bag.setListener(picked::add);
        bag.show(page.get().getSupportFragmentManager(), "GiftDialogFragment");
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView grid = (RecyclerView) bag.getView();
        await(() -> grid.getChildCount() == 1);
        View cell = grid.getChildAt(0);
        View picture = InWindow.check(cell.findViewById(R.id.iv_gift_pic));
        TextView name = InWindow.check(cell.findViewById(R.id.tv_gift_name));
        TextView count = InWindow.check(cell.findViewById(R.id.tv_gift_price));
        TextView expiry = InWindow.check(cell.findViewById(R.id.tv_gift_validity_period));
        assertEquals("荧光棒 3个 3天后过期", name.getText() + " " + count.getText() + " " + expiry.getText());
        assertTrue("stacked", Ground.at(picture).bottom <= Ground.at(name).top && Ground.at(name).bottom <= Ground.at(count).top
                && Ground.at(count).bottom <= Ground.at(expiry).top);
        assertTrue("the name centred under the picture", Math.abs(Ground.at(name).centerX() - Ground.at(picture).centerX()) <= 1);
        View treasure = InWindow.check(cell.findViewById(R.id.iv_gift_left_flag));
        assertTrue("the treasure mark on the cell's corner, over the picture's row", Ground.at(treasure).top < Ground.at(picture).bottom
                && Ground.at(treasure).left == Ground.at(cell).left);
        assertTrue("a finger's size", cell.getHeight() >= DensityUtils.dp2px(cell.getContext(), 48));
        InWindow.tap(cell);
        assertEquals(1, picked.size());
        page.pause().stop().destroy();
    }
}
