/*
 * Singleton entry point that wires the IM stack together: initSDK builds the API client, sync
 * managers and MQTT connection, login connects with the cached token and URL, and logout
 * disconnects and wipes persisted sync state and local data. Incoming MQTT payloads are parsed and
 * handed to the incoming-message sync, and each connect triggers conversation and user-message
 * syncs. Results come back as IceBus events, which a collector turns into IMessageServerCallback
 * calls. The inSynchronizedstatus flag is set by login and cleared by event 1003, and while set it
 * blocks history loads and non-initial conversation syncs. getInstance must run before initSDK,
 * because initSDK configures the shared instance.
 */
package com.melmetor.imcenter.manager

import android.app.Application
import android.text.TextUtils
import kotlinx.coroutines.flow.collect
import androidx.work.WorkManager
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import com.google.gson.GsonBuilder
import com.iqiyi.ishow.qxpersistent.DataBaseHelper
import com.melmetor.imcenter.listener.Configuration
import com.melmetor.imcenter.listener.IMessageServerCallback
import com.melmetor.imcenter.model.MessageBody
import com.melmetor.imcenter.model.MessageEntity
import com.melmetor.imcenter.mqtt.MqttPathFinder
import com.melmetor.imcenter.request.ApiRequestManager
import com.melmetor.imcenter.utils.IceBus
import com.melmetor.imcenter.utils.SharePreferencesUtils

/**
 * 存粹的一同通信静态接口
 * 负责初始化、登录、退出登录和事件的回调界面
 */
class GWSDK {
    /**
     * Null until initSDK, and clearSP, login and logout do nothing while it is null.
     */
    private var context: Application? = null
    var configurationProvider: Configuration.Provider? = null
        private set
    private var syncInComingMessageManager: SyncInComingMessageManager? = null
    private var syncConversationManager: SyncConversationManager? = null
    private var syncMessageManager: SyncMessageManager? = null
    private var syncUserMessageManager: SyncUserMessageManager? = null
    internal var apiRequestManager: ApiRequestManager? = null
    private var mqttPathFinder : MqttPathFinder? = null
    /**
     * Copied from the configuration once in initSDK, so a callback changed on Configuration later
     * is not picked up until initSDK runs again.
     */
    internal var mqttCallback: IMessageServerCallback? = null
    //判断是否在同步工作中
    @Volatile
    internal var inSynchronizedstatus = false
    private var iceBus: IceBus? = null

    /**
     * Resets both conversation sync timestamps, the latest user-message seqId, and the cached MQTT
     * token and URL that login reads back.
     */
    private fun clearSP() {
        val context = this.context
        if (context != null) {
            SharePreferencesUtils.getInstance(context).putStringValue("KEY_IM_CONVERSATION_STRANGER_LAST_SYC_TIME", "")
            SharePreferencesUtils.getInstance(context).putStringValue("KEY_IM_CONVERSATION_DEFAULT_LAST_SYC_TIME", "")
            SharePreferencesUtils.getInstance(context).putLongValue("KEY_IM_USER_MESSAGE_LIST_LATEST_SEQID", 0)
            SharePreferencesUtils.getInstance(context).putStringValue("KEY_MQTT_TOKEN", "")
            SharePreferencesUtils.getInstance(context).putStringValue("KEY_MQTT_URL", "")
        }
    }
    /**
     * 启动 mqtt
     */
    private fun startConnectServer(userId: String, qiyiId: String, mqttToken: String?, mqttUri: String?, authToken: String) {
        mqttPathFinder?.connect(userId, qiyiId, mqttToken, mqttUri, authToken)
    }

    /**
     * mqtt通过后执行一同通信同步
     */
    private fun startInComingMessageSync(msg: MessageBody?) {
         if(msg != null){
             syncInComingMessageManager?.startSync(msg)
         }
    }

    private fun startUserMessageSync(){
        syncUserMessageManager?.startSync()
    }

    fun disconnectIMServer() {
        mqttPathFinder?.disconnect()
    }

    /**
     * Writes into INSTANCE, not the receiver. If getInstance has never been called, INSTANCE is
     * null and the whole setup is skipped.
     */
    fun initSDK(application: Application, provider: Configuration.Provider) {
        INSTANCE?.apply {
            context = application
            configurationProvider = provider
            //初始化ApiRequestManager
            apiRequestManager = ApiRequestManager(context!!, provider.getGWSDKConfiguration().apiServer)
            //初始化callback
            mqttCallback = provider.getGWSDKConfiguration().callback
            //初始化Sync 相关 Manager
            syncConversationManager = SyncConversationManager(context!!)
            syncInComingMessageManager = SyncInComingMessageManager(context!!)
            syncUserMessageManager = SyncUserMessageManager(context!!)
            syncMessageManager = SyncMessageManager(context!!)
            // Must be assigned before registerEventCallBack, whose coroutine dereferences iceBus
            // with !!.
            iceBus = IceBus.getInstance()
            //注册事件总线
            registerEventCallBack()
            //初始化MQTT
            mqttPathFinder = MqttPathFinder.getInstance(context!!, object: MqttCallbackExtended {
                // Runs on the first connect and on every reconnect: an initial default
                // conversation sync and a user-message sync start before the host is told.
                override fun connectComplete(reconnect: Boolean, serverURI: String?) {
                    startConversationSync()
                    startUserMessageSync()
                    //回调上层setCallback接口
                    mqttCallback?.connectComplete(reconnect, serverURI)
                }

                override fun connectionLost(throwable: Throwable?) {
                    mqttCallback?.connectionLost(throwable)
                }

                override fun messageArrived(topic: String?, message: MqttMessage?) {
                    // The payload is read as UTF-8 JSON into MessageBody, and malformed JSON makes
                    // Gson throw from inside this callback.
                    if(message?.payload != null){
                        val json = String(message.payload, Charsets.UTF_8)
                        val messageBody: MessageBody = GsonBuilder().create().fromJson(json, MessageBody::class.java)

                        //用于sync推送新数据
                        startInComingMessageSync(messageBody)
                    }
                }

                override fun deliveryComplete(token: IMqttDeliveryToken?) {

                }
            })
        }
    }

    fun isConnected() : Boolean {
        // Returns false before initSDK, when no MqttPathFinder exists.
        return mqttPathFinder?.isConnected() ?: false
    }

    /**
     * 登录
     */
    fun login() {
        // Set only when a connection is attempted. It stays true until event 1003 arrives,
        // and meanwhile history loads and non-initial conversation syncs are dropped.
        val context = this.context
        if (context != null) {
            var tokenTime = SharePreferencesUtils.getInstance(context).getStringValue("KEY_MQTT_TOKEN")
            var mqttUrl = SharePreferencesUtils.getInstance(context).getStringValue("KEY_MQTT_URL")

            val conf = this.configurationProvider?.getGWSDKConfiguration()
            // Both userId and authCookie must be non-empty. TextUtils.isEmpty also rejects null,
            // which is what makes the later !! calls hold. Otherwise no connect is attempted and
            // the flag is left as it was.
            if (conf != null
                && !TextUtils.isEmpty(conf.userId)
                && !TextUtils.isEmpty(conf.authCookie)
            ) {
                inSynchronizedstatus = true
                startConnectServer(conf.userId!!, conf.qiyiId, tokenTime, mqttUrl, conf.authCookie!!)
            }
        }
    }

    /**
     * 登出
     */
    fun logout() {
        // Disconnects before clearing, then cancels the unique SYNC_MESSAGE_WORK job and clears
        // local IM data. Without a context only the disconnect happens.
        disconnectIMServer()
        val context = this.context
        if (context != null) {
            clearSP()

            WorkManager.getInstance(context)
                .cancelUniqueWork("SYNC_MESSAGE_WORK")

            DataBaseHelper.getInstance(context).clearLocalImData()
        }
    }

    fun isInSynchronizedstatus():Boolean{
        return inSynchronizedstatus
    }
    /**
     * @param requestOrigin default 会话同步 ，stranger : 陌生人会话同步
     */
    fun startConversationSync(isInit: Boolean = true, requestOrigin : String = "default"){
        // Initial syncs always run. A non-initial call such as startConversationSync(false,
        // "stranger") returns early while login is waiting for event 1003.
        if(!isInit && inSynchronizedstatus){
            return
        }
        syncConversationManager?.startInitSync(isInit, requestOrigin)
    }

    /**
     * 启动聊天详情历史聊天记录同步
     * @param conversationId 查询的会话id
     */
    fun startMessageSync(conversationId: String?, seqId: String?){
        // While the flag is set the request is dropped, not queued. A null conversationId is also
        // ignored, and seqId is passed through as given.
        if(inSynchronizedstatus){
            return
        }
        if(conversationId != null){
            syncMessageManager?.startSync(conversationId, seqId, isInit = false)
        }
    }

    private fun registerEventCallBack(){
        // Collects for the life of GlobalScope. Each initSDK call starts another
        // collector on the same bus.
        GlobalScope.launch {
            iceBus!!.events.collect {
                // A null event or an unlisted id is ignored. Ids 1000 and 1001 route the same
                // MessageEntity payload to the channel and non-channel callbacks.
                when (it?.id) {
                    // at this moment, try to cover the key events only
                    1003 -> {
                        inSynchronizedstatus = false
                        mqttCallback?.onConversationListInitFinished()
                    }
                    1001 -> {
                        mqttCallback?.onNonChannelMessageArrived(it.data as MessageEntity?)
                    }
                    1000 -> {
                        mqttCallback?.onChannelMessageArrived(it.data as MessageEntity?)
                    }
                    1004 -> {
                        // The cast throws if the event's data is null or not a String.
                        mqttCallback?.onConversationListSyncFinished(it.data as String)
                    }
                    1005 -> {
                        mqttCallback?.onMessageListLoadFinished()
                    }
                }
            }
        }
    }

    /**
     * Returns the same value as the internal property, which is null until initSDK.
     */
    fun getApiRequestManager(): ApiRequestManager? {
        return this.apiRequestManager
    }

    companion object {
        @Volatile
        private var INSTANCE: GWSDK? = null

        /**
         * Double-checked locking: the volatile read skips the lock once INSTANCE is set, and the
         * second check inside synchronized stops two threads from both creating an instance.
         */
        fun getInstance(): GWSDK {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: createInstance().also { INSTANCE = it }
            }
        }

        private fun createInstance(): GWSDK {
            return GWSDK()
        }
    }
}
