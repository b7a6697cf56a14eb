package app.payverify;

import static testing.AppServer.answer;
import static testing.AppServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.http4.HttpRequestExecutor;
import com.sun.net.httpserver.HttpServer;
import com.velreren.financesdk.forpay.R;
import entry.PayActivityNames;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import model.BankCardItem;
import model.BankQuickSignModel;
import model.ImageCacheHolder;
import network.HttpRequest;
import okhttp3.OkHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.context.QyContext;
import paycallback.PayCallback;
import paymentui.PayMainActivity;

/**
 * The bank's quick-sign dialog: the first card is picked, and the next button signs it for the
 * order with the pay server; the signed result ends the flow for the host. The pay server's host
 * is mapped to a local server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BankQuickSignDialogTest {

    private HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final List<String> results = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pay-web-frontend/card/quicksign/sign", exchange -> {
            requests.add(URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8"));
            answer(exchange, "{\"code\":\"A00000\",\"data\":{\"card_info\":\"signed-c3\"}}");
        });
        server.start();
        int port = server.getAddress().getPort();
        HttpRequest.setExecutor(new HttpRequestExecutor(new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(
                chain.request().newBuilder().url(chain.request().url().newBuilder().scheme("http").host("127.0.0.1").port(port).build())
                        .build())).build()));
        PayActivityNames.payCallback = new PayCallback() {
            @Override
            public void onResult(int resultCode, String result) {
                results.add(resultCode + " " + result);
            }
        };
    }

    @After
    public void stopServer() {
        PayActivityNames.payCallback = null;
        server.stop(0);
    }

    @Test
    public void theFirstCardIsSignedForTheOrder() throws Exception {
        BankQuickSignModel bank = new BankQuickSignModel();
        bank.id = "b5";
        bank.cards = new ArrayList<>();
        for (String id : new String[]{"c3", "c4"}) {
            BankCardItem card = new BankCardItem();
            card.cardId = id;
            card.bankName = "Bank " + id;
            bank.cards.add(card);
        }
        ImageCacheHolder texts = new ImageCacheHolder();
        texts.buttonText = "Sign";
        PayMainActivity host = Robolectric.buildActivity(PayMainActivity.class).setup().get();
        BankQuickSignDialog dialog = BankQuickSignDialog.newInstance(2, "O3", bank, texts);
        dialog.show(host.getSupportFragmentManager(), "sign");
        await(() -> dialog.getView() != null);

        assertEquals("Bank c3", ((android.widget.TextView) dialog.firstBankItem.findViewById(R.id.bank_title)).getText().toString());
        dialog.nextButton.performClick();
        await(() -> !results.isEmpty());

        assertTrue(requests.get(0), requests.get(0).contains("order_code=O3") && requests.get(0).contains("bank_id=b5")
                && requests.get(0).contains("card_id=c3"));
        assertTrue(results.get(0), results.get(0).startsWith("1 ") && results.get(0).contains("signed-c3"));
        assertFalse(dialog.isAdded());
    }
}
