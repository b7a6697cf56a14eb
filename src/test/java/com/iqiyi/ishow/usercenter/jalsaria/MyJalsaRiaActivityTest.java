package com.iqiyi.ishow.usercenter.jalsaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testing.AppServer.answer;
import static testing.AppServer.await;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.widget.DensityUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.JalsaRiaDetailIntent;
import com.iqiyi.ishow.liveroom.R;
import java.util.ArrayList;
import jalsaria.JalsaRiaDialogs;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.After;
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

/** The fan clubs the user joined come from the app server through ApiHolder; a row opens that club's detail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyJalsaRiaActivityTest {

    /** The server's answers to the list, one a load; the last one stays. */
    private final List<String> fansLists = new CopyOnWriteArrayList<>(List.of("{\"code\":\"A00000\",\"data\":{\"valid_fans\":["
            + "{\"user_id\":\"11\",\"nick_name\":\"Ann\",\"is_live\":\"0\"},"
            + "{\"user_id\":\"12\",\"nick_name\":\"Bo\",\"is_live\":\"0\"}]}}"));

    /** The club's medals in the detail's answer. */
    private String medals = "[]";

    /** What the app posted to change a medal's status. */
    private final List<String> medalChanges = new CopyOnWriteArrayList<>();

    @Rule
    public final AppServer server = new AppServer()
            .handle("/v2/fans/user_fans_list.json", exchange -> answer(exchange, fansLists.size() > 1 ? fansLists.remove(0) : fansLists.get(0)))
            .handle("/v2/fans/user_fans_detail.json", exchange -> answer(exchange, "{\"code\":\"A00000\",\"data\":{"
                    + "\"fans_info\":{\"anchor_name\":\"Ann\",\"is_fan\":\"1\"},\"user_info\":{},\"fans_medal_list\":" + medals + "}}"))
            .handle("/v2/fans/change_medal_status.json", exchange -> {
                medalChanges.add(AppServer.form(exchange));
                answer(exchange, "{\"code\":\"A00000\",\"data\":{}}");
            });

    /** The list and detail pages, closed after the test as a phone closes them: left open, they stayed among the app's event observers. */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void close() {
        for (ActivityController<?> page : opened) {
            page.pause().stop().destroy();
        }
    }

    @Test
    public void listsTwoClubsAndOpensTheDetailOfOne() throws Exception {
        Fresco.initialize(RuntimeEnvironment.getApplication());
        ActivityController<MyJalsaRiaActivity> listPage = Robolectric.buildActivity(MyJalsaRiaActivity.class).setup();
        opened.add(listPage);
        MyJalsaRiaActivity list = listPage.get();
        await(() -> list.getItems().size() == 3);
        list.getRecyclerView().measure(0, 0);
        list.getRecyclerView().layout(0, 0, 1080, 1920);
        assertEquals("Bo", ((TextView) list.getRecyclerView().getChildAt(2).findViewById(R.id.anchor_name)).getText().toString());

        list.getRecyclerView().getChildAt(1).performClick();
        Intent next = Shadows.shadowOf(list).getNextStartedActivity();
        ActivityController<JalsaRiaDetailActivity> detailPage = Robolectric.buildActivity(JalsaRiaDetailActivity.class, next).setup();
        opened.add(detailPage);
        JalsaRiaDetailActivity detail = detailPage.get();
        await(() -> !detail.getItems().isEmpty());
        assertEquals("11", detail.getJalsariaDetailIntent().getAnchorId());
        assertEquals(3, detail.getItems().size());
    }

    /** A detail opened with no club in its intent closes, as checkData says, instead of throwing while it opens. */
    @Test
    public void aDetailWithNoClubInItsIntentCloses() {
        ActivityController<JalsaRiaDetailActivity> detailPage = Robolectric.buildActivity(JalsaRiaDetailActivity.class).setup();
        opened.add(detailPage);
        assertTrue(detailPage.get().isFinishing());
    }

    /** Job 22: the club's six medals all show in the detail's list row, each with its picture; by type and status its worn tag and words or its button, which wears it or opens the credit mall. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theMedalsShowWithTheirButtonsThatWearAndExchange() throws Exception {
        // The first cell has words and no button: the grid sizes each row by it (InnerGridView)
        medals = "[{\"medal_type\":\"1\",\"medal_status\":\"1\"},{\"medal_type\":\"2\",\"medal_status\":\"2\"},"
                + "{\"medal_type\":\"2\",\"medal_status\":\"0\"},{\"medal_type\":\"2\",\"medal_status\":\"1\",\"msg\":\"3天后过期\"},"
                + "{\"medal_type\":\"0\",\"medal_status\":\"2\"},{\"medal_type\":\"1\",\"medal_status\":\"0\"}]";
        Fresco.initialize(RuntimeEnvironment.getApplication());
        QXRoute.toJalsaRiaDetailAty(RuntimeEnvironment.getApplication(), new JalsaRiaDetailIntent("11", "Ann"));
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<JalsaRiaDetailActivity> detailPage = Robolectric.buildActivity(JalsaRiaDetailActivity.class, next).setup();
        opened.add(detailPage);
        JalsaRiaDetailActivity detail = detailPage.get();
        await(() -> detail.findViewById(R.id.gridView) != null);
        ViewGroup grid = detail.findViewById(R.id.gridView);
        assertEquals("medals shown", 6, grid.getChildCount());
        for (int i = 0; i < 6; i++) {
            assertTrue("medal " + i + " lies inside its list row", grid.getChildAt(i).getBottom() <= grid.getHeight());
            InWindow.check(grid.getChildAt(i).findViewById(R.id.medal_icon));
        }
        assertEquals("3天后过期", ((TextView) InWindow.check(grid.getChildAt(3).findViewById(R.id.expire_time_tv))).getText().toString());
        InWindow.check(grid.getChildAt(3).findViewById(R.id.paosao_medal_on_tag));
        assertEquals("取消佩戴", words(grid.getChildAt(3).findViewById(R.id.paosao_medal_to_off_btn)));
        InWindow.check(grid.getChildAt(0).findViewById(R.id.fans_medal_on_tag));
        assertEquals("佩戴中", words(grid.getChildAt(0).findViewById(R.id.fans_medal_on_des)));
        assertEquals("未佩戴", words(grid.getChildAt(4).findViewById(R.id.fans_medal_off_des)));
        assertEquals(View.GONE, grid.getChildAt(4).findViewById(R.id.exchange_btn).getVisibility());
        TextView exchange = grid.getChildAt(5).findViewById(R.id.exchange_btn);
        assertEquals("兑换", words(exchange));
        assertTrue("the second row's button whole", Ground.at(grid).contains(Ground.at(exchange)) && exchange.getHeight() >= 48 * exchange.getResources().getDisplayMetrics().density - 1);

        TextView wear = grid.getChildAt(1).findViewById(R.id.paosao_medal_to_on_btn);
        assertEquals("佩戴", words(wear));
        assertTrue("a finger's size", wear.getHeight() >= 48 * wear.getResources().getDisplayMetrics().density - 1);
        InWindow.tap(wear);
        await(() -> !medalChanges.isEmpty());
        assertTrue(medalChanges.toString(), medalChanges.get(0).contains("medal_status=1") && medalChanges.get(0).contains("anchor_id=11"));
        InWindow.tap(grid.getChildAt(2).findViewById(R.id.exchange_btn));
        await(() -> detail.getSupportFragmentManager().findFragmentByTag("JalsaRiaContainerDialog") != null);
        assertTrue("the credit mall opens", detail.getSupportFragmentManager().findFragmentByTag("JalsaRiaContainerDialog") != null);
    }

    /** The fan club dialog that the room opens, to a viewer who hasn't joined: the club, its level words and members in the window, the members and rank rows and the join button with its price, each a finger's size: join asks the server, the rank closes the dialog. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theFanClubShowsTheClubAndItsJoinButtonSendsTheJoin() throws Exception {
        List<String> joins = new CopyOnWriteArrayList<>();
        server.handle("/v2/fans/fans_info.json", exchange -> answer(exchange, "{\"code\":\"A00000\",\"data\":{\"user_info\":{},\"fans_info\":{"
                        + "\"anchor_name\":\"Ann\",\"is_fan\":\"0\",\"is_owner\":\"0\",\"fans_num\":34,\"fans_experience\":700,"
                        + "\"fans_max_experience\":1000,\"fans_left_experience\":300,\"buy_options\":[{\"num\":1,\"price\":100}]}}}"))
                .handle("/v2/room/fans_join.json", exchange -> {
                    joins.add(AppServer.form(exchange));
                    answer(exchange, "{\"code\":\"A00000\",\"data\":{}}");
                });
        Fresco.initialize(RuntimeEnvironment.getApplication());
        DensityUtils.init(RuntimeEnvironment.getApplication()); // as the app's start does: the dialog sizes from this phone's screen
        QXRoute.toJalsaRiaDetailAty(RuntimeEnvironment.getApplication(), new JalsaRiaDetailIntent("11", "Ann"));
        ActivityController<JalsaRiaDetailActivity> detailPage = Robolectric.buildActivity(JalsaRiaDetailActivity.class,
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        opened.add(detailPage);
        JalsaRiaDialogs.getInstance().showContainer(detailPage.get().getSupportFragmentManager(), "11", "Ann");
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        View club = ((androidx.fragment.app.DialogFragment) detailPage.get().getSupportFragmentManager().findFragmentByTag("JalsaRiaContainerDialog"))
                .getChildFragmentManager().getFragments().get(0).getView();
        TextView join = club.findViewById(R.id.btn_user_join);
        await(join::isShown);
        assertEquals("Ann的真爱团", words(club.findViewById(R.id.tv_group_level)));
        assertEquals("近30日真爱值700，还需300升级", words(club.findViewById(R.id.jalsaria_des_tv)));
        assertEquals("34", words(club.findViewById(R.id.member_num_tv)).trim());
        View rank = InWindow.check(club.findViewById(R.id.rank_ll));
        assertTrue("the members and rank rows take a finger", InWindow.check(club.findViewById(R.id.member_ll)).getHeight() >= join.getHeight() && rank.getHeight() >= join.getHeight());
        assertEquals("立即加入（100）奇豆", words(join));
        assertTrue("a finger's size", join.getHeight() >= 48 * join.getResources().getDisplayMetrics().density - 1);
        InWindow.tap(join);
        await(() -> !joins.isEmpty());
        assertTrue(joins.toString(), joins.get(0).contains("anchor_id=11") && joins.get(0).contains("num=1"));
        InWindow.tap(rank);
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue("the rank closes the dialog for the room's rank", detailPage.get().getSupportFragmentManager().findFragmentByTag("JalsaRiaContainerDialog") == null);
    }

    private static String words(TextView view) {
        return InWindow.check(view).getText().toString();
    }

    @Test
    public void aRefusedListOffersRetryInThePageBelowItsTitleAndRetryLoadsIt() throws Exception {
        fansLists.set(0, "{\"code\":\"E00001\",\"msg\":\"busy\"}");
        fansLists.add("{\"code\":\"A00000\",\"data\":{\"valid_fans\":[],\"invalid_fans\":[]}}");
        ActivityController<MyJalsaRiaActivity> listPage = Robolectric.buildActivity(MyJalsaRiaActivity.class).setup();
        opened.add(listPage);
        MyJalsaRiaActivity list = listPage.get();
        View retry = list.getStatusView().findViewById(R.id.tv_sub_msg_retry);
        await(retry::isShown);
        inThePage(list, list.getStatusView().findViewById(R.id.tv_msg_retry));
        inThePage(list, retry);
        InWindow.tap(retry);
        View empty = list.getStatusView().findViewById(R.id.tv_empty_msg);
        await(empty::isShown);
        assertEquals("暂无消息", inThePage(list, (TextView) empty).getText().toString());
    }

    /** The state's words lie in the window, in the middle of the page under the title bar as the other pages' states do. */
    private static <V extends View> V inThePage(MyJalsaRiaActivity page, V view) {
        InWindow.check(view);
        View title = ((ViewGroup) page.getStatusView().getParent().getParent()).getChildAt(0);
        int[] at = new int[2];
        int[] bar = new int[2];
        view.getLocationInWindow(at);
        title.getLocationInWindow(bar);
        int middle = page.getWindow().getDecorView().getWidth() / 2;
        assertTrue("under the title bar", at[1] >= bar[1] + title.getHeight());
        assertTrue("in the middle", Math.abs(at[0] + view.getWidth() / 2 - middle) <= 2);
        return view;
    }

    /** A product of the credit mall that a medal's 兑换 opens: its exchange card shows its close and its 兑换 button, each a finger's size in the window; close closes, and 兑换 buys the amount picked. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aMallProductsExchangeCardClosesAndBuysTheAmountPicked() throws Exception {
        List<String> buys = new CopyOnWriteArrayList<>();
        server.handle("/v2/fans/get_fans_score.json", exchange -> answer(exchange, "{\"code\":\"A00000\",\"data\":{\"msg\":\"积分：500\",\"items\":["
                        + "{\"product_id\":\"7\",\"product_name\":\"座驾\",\"price\":\"50\",\"max_num\":\"5\",\"stock\":\"-1\",\"limit_desc\":\"每月限兑5个\"}]}}"))
                .handle("/v2/fans/buy.json", exchange -> {
                    buys.add(AppServer.form(exchange));
                    answer(exchange, "{\"code\":\"A00000\",\"data\":{}}");
                });
        Fresco.initialize(RuntimeEnvironment.getApplication());
        DensityUtils.init(RuntimeEnvironment.getApplication());
        QXRoute.toJalsaRiaDetailAty(RuntimeEnvironment.getApplication(), new JalsaRiaDetailIntent("11", "Ann"));
        ActivityController<JalsaRiaDetailActivity> detailPage = Robolectric.buildActivity(JalsaRiaDetailActivity.class,
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        opened.add(detailPage);
        JalsaRiaDialogs.getInstance().showCreditMall(detailPage.get().getSupportFragmentManager(), "11");
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        androidx.fragment.app.Fragment page = ((androidx.fragment.app.DialogFragment) detailPage.get().getSupportFragmentManager()
                .findFragmentByTag("JalsaRiaContainerDialog")).getChildFragmentManager().getFragments().get(0);
        androidx.fragment.app.FragmentManager mall = page.getChildFragmentManager();
        ViewGroup products = page.getView().findViewById(R.id.rec_mall);
        await(() -> products.getChildCount() == 2);
        assertEquals("the mall's words read on its own ground", "", Ground.unread(page.getView()));
        InWindow.finger(page.getView().findViewById(R.id.tv_left_arrow));
        InWindow.tap(products.getChildAt(1));
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        View card = ((androidx.fragment.app.DialogFragment) mall.findFragmentByTag("GradeExchangeFragment")).getView();
        float finger = 48 * card.getResources().getDisplayMetrics().density - 1;
        assertTrue("the close takes a finger", InWindow.check(card.findViewById(R.id.close_btn)).getHeight() >= finger);
        InWindow.tap(card.findViewById(R.id.close_btn));
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue("close closes the card", mall.findFragmentByTag("GradeExchangeFragment") == null);

        InWindow.tap(products.getChildAt(1));
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        View again = ((androidx.fragment.app.DialogFragment) mall.findFragmentByTag("GradeExchangeFragment")).getView();
        assertEquals("座驾", words(again.findViewById(R.id.name_tv)));
        assertEquals("每月限兑5个", words(again.findViewById(R.id.limit_des)));
        InWindow.tap(((com.iqiyi.ishow.jalsaria.view.AmountView) again.findViewById(R.id.amount_view)).btnIncrease);
        assertEquals("消耗积分：100积分", words(again.findViewById(R.id.price_tv)));
        TextView exchange = again.findViewById(R.id.exchange_btn);
        assertEquals("兑换", words(exchange));
        assertTrue("兑换 takes a finger", exchange.getHeight() >= finger);
        InWindow.tap(exchange);
        await(() -> !buys.isEmpty());
        assertTrue(buys.toString(), buys.get(0).contains("product_id=7") && buys.get(0).contains("num=2"));
    }
}
