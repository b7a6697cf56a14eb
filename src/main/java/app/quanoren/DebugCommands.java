/*
 * Registers the debug commands on the shared DebugBridge, each as a CommandHandler keyed by the
 * type name the bridge parses from server messages. Each handler returns its reply string at once.
 * Any work that touches a WebView, the web-debug switch or a preference write is posted to the
 * main looper and runs later, so the reply means the work was scheduled, not that it finished.
 * WebView handlers use the core of the current QYWebContainer and return "no container" when there
 * is none. registerCommands must run before messages arrive, because the bridge drops any type
 * without a handler.
 */
package app.quanoren;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.passportsdk.utils.JsonParamUtils;

import java.util.Arrays;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;

public class DebugCommands {
    /**
     * Maps a message with "name" and "value" to {func, callback_handle, arguments}, where "value"
     * must itself be a JSON object string. For example, name "setX" with value "{\"a\":1}" gives
     * func "setX", a random handle and arguments {"a":1}. A null message, or a value that does not
     * parse as JSON, yields an empty object.
     */
    public static JSONObject buildCallArguments(JSONObject msg) {
        if(msg == null) {
            return new JSONObject();
        }
        try {
            return JsonParamUtils.build(
                    Arrays.asList("func", "callback_handle", "arguments"),
                    Arrays.asList(
                            JsonParamUtils.readString(msg, "name"),
                            // callback_handle，此处随机生成 5000-9999 的数字
                            new Random().nextInt(5000) + 5000,
                            new JSONObject(JsonParamUtils.readString(msg, "value"))
                    )
            );
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
        return new JSONObject();
    }

    public static void registerCommands() {
        DebugBridge.getInstance().registerHandler("echo", new DebugBridge.CommandHandler() {
            @Override
            public String handle(String msg) {
                // Echoes the whole raw message text after a fixed prefix; no other state is
                // touched.
                return "echo is " + msg;
            }
        });

        DebugBridge.getInstance().registerHandler("enableChromeDebug", new DebugBridge.CommandHandler() {
            @Override
            public String handle(String msg) {
                // Posted to the main looper because it reaches WebView, so the reply goes out
                // before the switch actually changes.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        DebugSwitches.setChromeDebug(true);
                        Log.e(DebugBridge.class.getName(), "QYWebRemoteDebug opened");
                    }
                });
                return "QYWebRemoteDebug opened";
            }
        });

        DebugBridge.getInstance().registerHandler("executeJS", new DebugBridge.CommandHandler() {
            @Override
            public String handle(final String msg) {

                // The container is looked up on every call, so a container opened after
                // registration is still found.
                QYWebContainer container = QYWebContainer.getInstance();
                if(container == null) {
                    return "no container";
                }

                final WebView webView = container.getCore();

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The raw message is parsed again inside the runnable, and its
                            // "message" field is the script to evaluate.
                            JSONObject json = new JSONObject(msg);
                            webView.evaluateJavascript(json.optString("message"), new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    // The evaluation result goes out as a console message with
                                    // frame 0, which sendMessage turns into frame 1; it is not
                                    // tied to the request's frame.
                                    DebugBridge.getInstance().sendMessage("console", value, 0);
                                }
                            });
                        } catch (JSONException e) {
                            Log.e("Debug", "json error", e);
                        }

                    }
                });
                return "js executed";
            }
        });

        // Same flow as executeJS, but the evaluation result is discarded, so only the "js
        // executed" reply reaches the server.
        DebugBridge.getInstance().registerHandler("executeNativeAPI", new DebugBridge.CommandHandler() {
            @Override
            public String handle(final String msg) {

                QYWebContainer container = QYWebContainer.getInstance();
                if(container == null) {
                    return "no container";
                }

                final WebView webView = container.getCore();

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject json = new JSONObject(msg);
                            webView.evaluateJavascript(json.optString("message"), new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                }
                            });
                        } catch (JSONException e) {
                            Log.e("Debug", "json error", e);
                        }

                    }
                });
                return "js executed";
            }
        });

        DebugBridge.getInstance().registerHandler("switchList", new DebugBridge.CommandHandler() {
            @Override
            public String handle(final String msg) {
                // The "message" field chooses the mode. "edit" stores name and value on the main
                // thread and returns null. "query" returns the switch list at once. Any other
                // mode, or text that fails to parse, also returns null.
                try {
                    final JSONObject json = new JSONObject(msg);
                    if(TextUtils.equals(json.optString("message",""), "edit")) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                DebugSwitches.putPref(json.optString("name"), json.optString("value"));
                                // Matching uses substring checks on the whole raw text. For
                                // example, a message that contains enableChromeDebug and the word
                                // true anywhere, even in another field, turns the switch on.
                                if(msg.contains("enableChromeDebug")) {
                                    if(msg.contains("true")) {
                                        DebugSwitches.setChromeDebug(true);
                                    } else {
                                        DebugSwitches.setChromeDebug(false);
                                    }
                                }
                            }
                        });
                    }
                    if(TextUtils.equals(json.optString("message",""), "query")) {
                        return DebugSwitches.getSwitchList();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });

        DebugBridge.getInstance().registerHandler("editJSSDKSwitch", new DebugBridge.CommandHandler() {
            @Override
            public String handle(final String msg) {

                QYWebContainer container = QYWebContainer.getInstance();
                if(container == null) {
                    return "no container";
                }

                final WebView webView = container.getCore();

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject json = new JSONObject(msg);
                            // JSONObject.quote turns the built arguments into a JavaScript string
                            // literal, so the page's invoke receives one JSON string. The
                            // evaluation result is ignored.
                            webView.evaluateJavascript("window." + "__$$$_native_call_" + ".invoke(" + JSONObject.quote(buildCallArguments(json).toString()) + ");", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                }
                            });
                        } catch (JSONException e) {
                            Log.e("Debug", "json error", e);
                        }

                    }
                });
                return "js executed";
            }
        });

        DebugBridge.getInstance().registerHandler("webviewStatus", new DebugBridge.CommandHandler() {
            @Override
            public String handle(final String msg) {

                // Replies "webviewStatus" immediately; the collected data follows later as a
                // separate message.
                QYWebContainer container = QYWebContainer.getInstance();
                if(container == null) {
                    return "no container";
                }

                final WebView webView = container.getCore();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {

                            // The script's last expression, the content array, becomes the
                            // evaluation result. evaluateJavascript therefore hands back a JSON
                            // array holding the cookie, the user agent, an own-property check on
                            // the script's this, and the URL.
                            String js = "var content=[];" +
                                    "content.push({type:'cookie',value:document.cookie});" +
                                    "content.push({type:'userAgent',value:navigator.userAgent});" +
                                    "content.push({type:'isPatchJSSDK',value:this.hasOwnProperty('iqiyi')});" +
                                    "content.push({type:'url',value:location.href});" +
                                    "content;";
                            webView.evaluateJavascript(js, new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    // Sent with category webviewStatus and frame 0, which becomes
                                    // frame 1 on the wire.
                                    DebugBridge.getInstance().sendMessage("webviewStatus",value,0);
                                }
                            });

                    }
                });
                return "webviewStatus";
            }
        });
    }
}
