package com.iqiyi.webview.baseline.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import bridge.BubbleController;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A web page's call to a plug-in of its page's bridge comes back with the plug-in's answer; a call to a plug-in or
 * method the page does not have comes back refused. (Nothing in the tree hands the page's script calls to the bridge
 * yet, so the test calls the bridge as that script would.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseLineWebActivityTest {

    private final List<String> answers = new ArrayList<>();

    private void call(BaseLineWebActivity page, String plugin, String method) {
        page.getBridge().callPluginMethod(plugin, method, new BubbleController(new JSONObject(), new BubbleController.ResultCallback() {
            public void onResolve(JSONObject result) {
                answers.add("resolved " + result);
            }

            public void onReject(String message, String code) {
                answers.add("rejected " + message);
            }
        }));
    }

    @Test
    public void aPluginCallIsAnsweredByThePagesPlugin() {
        BaseLineWebActivity page = Robolectric.buildActivity(BaseLineWebActivity.class).setup().get();

        call(page, "Network", "getStatus");

        assertTrue(answers.get(0), answers.get(0).startsWith("resolved ") && answers.get(0).contains("\"networkStatus\""));
    }

    @Test
    public void aCallToAPluginOrMethodThePageLacksIsRefused() {
        BaseLineWebActivity page = Robolectric.buildActivity(BaseLineWebActivity.class).setup().get();

        call(page, "Nothing", "getStatus");
        call(page, "Network", "nothing");

        assertEquals("rejected plugin Nothing not found", answers.get(0));
        assertEquals("rejected method Network.nothing not found", answers.get(1));
    }
}
