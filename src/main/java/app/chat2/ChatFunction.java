/*
 * Connects the livechat ActionListener client to the app's ChatController contract. connect stops
 * any earlier client, builds a ChatConfig from a ChatParam, starts the client in the room and
 * attaches the shared callback. disconnect only stops the current client. The callback carries
 * every incoming event: it forwards messages and turns connection states into ints for whatever
 * listener is set at that moment, so setListener may be called before or after connect.
 */
package app.chat2;

import android.content.Context;

import com.iqiyi.ishow.chat.livechat.api.ChatConfig;
import com.iqiyi.ishow.chat.livechat.api.ConnectionState;
import com.iqiyi.ishow.chat.livechat.api.FilterMode;
import com.iqiyi.ishow.chat.livechat.api.ActionListener;
import com.iqiyi.ishow.chat.livechat.api.Stat;
import com.iqiyi.ishow.chat.livechat.api.TrimPosition;
import com.iqiyi.ishow.chat.livechat.api.UrlMatcher;

import crash2.CrashLogger;

/**
 * Bridges the ActionListener client to the app's ChatListener, turning its connection states into
 * plain ints.
 */
public class ChatFunction implements ChatController {
    /**
     * Holds the current client. It is replaced on each connect that builds its config without
     * error, and disconnect stops it.
     */
    public ActionListener client;
    public ChatListener listener;

    public com.iqiyi.ishow.chat.livechat.api.ChatListener callback = new com.iqiyi.ishow.chat.livechat.api.ChatListener() {
        @Override
        public void onMessage(String msg) {
            if (listener!=null){
                listener.onMessage(msg);
            }
        }

        @Override
        public void onStateChanged(ConnectionState connectionState) {
            if (listener!=null){
                    // STOPPED_BY_CLIENT produces no callback, CONNECTION_SUCCEED becomes 2 and
                    // every other state becomes 1. The state is logged below whether or not a
                    // listener is set.
                    switch (connectionState){
                        case STOPPED_BY_CLIENT:
                            break;
                        case CONNECTION_SUCCEED:
                            listener.onStateChanged(2);
                            break;
                        default:
                            listener.onStateChanged(1);

                    }
                }
            CrashLogger.logExtraInfo("ChatMsgFunction:==>[连接聊天室状态]onConnectionStateChanged=" + (connectionState != null ? connectionState.message() : "____"));
        }
    };

    @Override
    public void disconnect() {
        if (client!=null){
            client.stop();
        }
    }

    @Override
    public void connect(Context context, ChatParam param) {
        // Stopping the old client first means a repeated connect replaces the session rather than
        // leaving two running.
        if (client != null) {
            client.stop();
        }

       try {
           // policy is used as an ordinal into TrimPosition, so it must lie between 0 and the
           // constant count minus one. Any exception while building the config is printed, and
           // connect returns without starting a client.
           ChatConfig.Builder builder=ChatConfig.builder().setVersion(param.getAppVer())
                   .setAgentType(param.getAppId())
                   .setTimeoutMillis(param.getTime())
                   .setRetryEnabled(param.isShutDownStat())
                   .setIgnoredTypes(param.getMessageFilter())
                   .setMaxSize(param.getCacheSize())
                   .setWindow(param.getThrottle())
                   .setLogEnabled(param.isDebug())
                   .setTrimPosition(TrimPosition.values()[param.getPolicy()])
                   .setRetryCount(param.getMaxRate())
                   .setFilterMode(FilterMode.INCLUDE)
                   .setSource(param.getDeviceId())
                   .setUrlMatcher(UrlMatcher.builder().setPattern(param.getRulesRegex()).putHost("collector.example", param.isHttpsOn()).build())
           ;

           // Only one endpoint is set: the dispatch host when isPaopaoDispatch is true, otherwise
           // mqttIp as the token.
           if (param.isPaopaoDispatch()) {
               builder.setBrokerHost(param.getIpDispatchHost());
           } else {
               builder.setToken(param.getMqttIp());
           }

           client = new ActionListener(context.getApplicationContext(), builder.build());
       }catch (Exception e){
           e.printStackTrace();
           return;
       }

            if (param.isReconnect()) {
                client.sendPingback(7, Stat.builder().setErrorCode(207).build());
            }

        // An agentType of "1" gives true for this flag; any other value, including null, gives
        // false.
        client.start4(param.getRoomId2(),"1".equals(param.getAgentType()),
                param.getUserAuthcookie(), param.getUserId(), param.getExtra());
        client.setChatListener(callback);
    }

    @Override
    public void setListener(ChatListener listener) {
     this.listener=listener;
    }
}
