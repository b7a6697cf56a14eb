package jalsaria.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testing.AppServer.answer;
import static testing.AppServer.await;

import android.app.Application;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import app.notify.NotificationCenter;
import app.widget.DensityUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.ishow.liveroom.R;
import jalsaria.JalsaRiaDialogs;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import testing.AppServer;
import testing.Ground;
import testing.InWindow;

/** A member's fan club: its tasks (TaskProgressAdapter) each show their parts side by side, and a task's button does the task. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JalsaRiaUserInfoFragmentTest {

    @Rule
    public final AppServer server = new AppServer()
            .handle("/v2/fans/fans_info.json", exchange -> answer(exchange, "{\"code\":\"A00000\",\"data\":{\"fans_info\":{\"anchor_name\":\"Ann\",\"is_fan\":\"1\"},"
                    + "\"user_info\":{\"name\":\"Ann\",\"level\":\"3\"},\"tabs_items\":[{\"type\":\"1\",\"items\":[{\"task_name\":\"送礼物\",\"task_msg\":\"送出一个荧光棒\","
                    + "\"total\":5,\"progress\":3,\"button_action\":{\"title\":\"去完成\"},\"quick_send\":{\"product_id\":\"g1\"}}]}]}}"));

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi") // a phone's window
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTaskShowsItsPartsSideBySideAndItsButtonSendsTheGift() throws Exception {
        server.answersOnTheMainThread();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        DensityUtils.init(RuntimeEnvironment.getApplication()); // as the app's start does: the dialog sizes from this phone's screen
        List<Object> sent = new CopyOnWriteArrayList<>();
        NotificationCenter.Observer room = (id, args) -> sent.add(args[0]);
        NotificationCenter.getInstance().addObserver(room, 2245);
        ActivityController<FragmentActivity> page = Robolectric.buildActivity(FragmentActivity.class).setup();
        JalsaRiaDialogs.getInstance().showContainer(page.get().getSupportFragmentManager(), "11", "Ann");
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        View club = ((DialogFragment) page.get().getSupportFragmentManager().findFragmentByTag("JalsaRiaContainerDialog"))
                .getChildFragmentManager().getFragments().get(0).getView();
        RecyclerView tasks = club.findViewById(R.id.rl_user_task);
        await(() -> tasks.getChildCount() == 2);
        View row = tasks.getChildAt(1);
        View icon = InWindow.check(row.findViewById(R.id.icon_iv));
        TextView name = InWindow.check(row.findViewById(R.id.name_tv));
        TextView count = InWindow.check(row.findViewById(R.id.task_percent));
        TextView words = InWindow.check(row.findViewById(R.id.task_des_tv));
        View bar = InWindow.check(row.findViewById(R.id.task_progress));
        TextView button = InWindow.check(row.findViewById(R.id.tv_task_status));
        assertEquals("送礼物 (3/5) 送出一个荧光棒 去完成", name.getText() + " " + count.getText() + " " + words.getText() + " " + button.getText());
        assertTrue("count beside the name", Ground.at(count).left >= Ground.at(name).right);
        assertTrue("words under the name, the bar under them", Ground.at(words).top >= Ground.at(name).bottom && Ground.at(bar).top >= Ground.at(words).bottom);
        assertTrue("picture, texts and button side by side", Ground.at(icon).right <= Ground.at(name).left && Ground.at(bar).right <= Ground.at(button).left);
        assertTrue("a finger's size", button.getHeight() >= DensityUtils.dp2px(button.getContext(), 48));
        assertEquals("", Ground.unread(button));
        InWindow.tap(button);
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        NotificationCenter.getInstance().removeObserver(room, 2245);
        assertEquals(1, sent.size());
        page.pause().stop().destroy();
    }

    /** The fan's auto-light page (the 2128 that the privilege page's user row sends) and its switch's card (AutoLightDialog) show on their own ground in light and dark mode, their words readable and their controls a finger's size; 取消 closes the card and 返回 the page. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theAutoLightPageAndCardReadOnTheirOwnGround() throws Exception {
        server.answersOnTheMainThread();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        DensityUtils.init(RuntimeEnvironment.getApplication());
        for (String mode : new String[] {"+notnight", "+night"}) {
            RuntimeEnvironment.setQualifiers(mode);
            ActivityController<FragmentActivity> page = Robolectric.buildActivity(FragmentActivity.class).setup();
            JalsaRiaDialogs.getInstance().showContainer(page.get().getSupportFragmentManager(), "11", "Ann");
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            androidx.fragment.app.FragmentManager pages = ((DialogFragment) page.get().getSupportFragmentManager()
                    .findFragmentByTag("JalsaRiaContainerDialog")).getChildFragmentManager();
            RecyclerView tasks = pages.getFragments().get(0).getView().findViewById(R.id.rl_user_task);
            await(() -> tasks.getChildCount() == 2);
            NotificationCenter.getInstance().notifyObservers(2128, new com.iqiyi.ishow.beans.lovegroup.PrivilegeInfo.UserInfo());
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            AutoLightProtocolDialog lightPage = (AutoLightProtocolDialog) pages.getFragments().get(1);
            assertEquals("", Ground.unread(lightPage.getView()));
            InWindow.tap(InWindow.finger(lightPage.getView().findViewById(R.id.img_light_status)));
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            View card = ((DialogFragment) lightPage.getChildFragmentManager().getFragments().get(0)).getView();
            assertEquals("", Ground.unread(card));
            InWindow.finger(card.findViewById(R.id.tv_open));
            InWindow.tap(InWindow.finger(card.findViewById(R.id.tv_cancel)));
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            assertTrue("取消 closes the card", lightPage.getChildFragmentManager().getFragments().isEmpty());
            InWindow.tap(InWindow.finger(lightPage.getView().findViewById(R.id.tv_left_arrow)));
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            assertEquals("返回 closes the page", 1, pages.getFragments().size());
            page.pause().stop().destroy();
        }
    }
}
