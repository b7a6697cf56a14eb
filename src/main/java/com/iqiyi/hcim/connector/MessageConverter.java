/*
 * Converts between the SDK's entity objects (messages, receipts, commands, notices, signals,
 * errors) and the nano protobuf packet classes, in both directions, and also builds control
 * packets such as auth, ping, logout, negotiation and the various responses. Incoming conversion
 * turns integer wire codes into enums or entity subclasses, falling back to a generic or default
 * case for codes it does not know. Outgoing builders stamp each packet's mId through
 * nextMessageId, which combines a per-process random prefix with a synchronized counter held in
 * two static fields. Every outgoing entity conversion calls toQUid, which needs the HCSDK config
 * to be initialized. wrapInOneMessage then places a packet into a QYOneMessage envelope.
 */
package com.iqiyi.hcim.connector;

import android.text.TextUtils;

import com.iqiyi.hcim.core.im.HCConfig;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.entity.BaseCommand;
import com.iqiyi.hcim.entity.BaseError;
import com.iqiyi.hcim.entity.BaseMessage;
import com.iqiyi.hcim.entity.BaseNotice;
import com.iqiyi.hcim.entity.BaseSignal;
import com.iqiyi.hcim.entity.ConflictError;
import com.iqiyi.hcim.entity.DeleteCommand;
import com.iqiyi.hcim.entity.ImDevice;
import com.iqiyi.hcim.entity.ImLoginInfo;
import com.iqiyi.hcim.entity.KickoffCommand;
import com.iqiyi.hcim.entity.NoGroupError;
import com.iqiyi.hcim.entity.NotInGroupError;
import com.iqiyi.hcim.entity.OfflineNotice;
import com.iqiyi.hcim.entity.OnlineNotice;
import com.iqiyi.hcim.entity.QueryCommand;
import com.iqiyi.hcim.entity.ReceiptMessage;
import com.iqiyi.hcim.entity.RevokeCommand;
import com.iqiyi.hcim.entity.SpeakingNotice;
import com.iqiyi.hcim.entity.TypingNotice;
import com.iqiyi.hcim.entity.UploadCommand;
import com.iqiyi.hcim.manager.BizManager;
import com.iqiyi.hcim.proto.nano.ProtoPackets;
import com.iqiyi.hcim.utils.HCTools;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.hcim.utils.NumUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageConverter {

    /**
     * Chosen once when the class loads, so ids from different processes differ by prefix while ids
     * within one process differ only by counter value.
     */
    public static String sessionPrefix = HCTools.randomString(5) + "-";
    /**
     * Starts at 0 and is advanced by nextMessageId, so the first id issued ends in "-0" and the
     * next in "-1".
     */
    public static long sequenceCounter = 0;

    /**
     * Wire session codes are 0 chat, 1 groupchat and 2 sync; any other code falls back to chat.
     * createMessageResponse writes the same codes back.
     */
    public static BaseMessage.SessionType toSessionType(int type) {
        switch(type) {
            case 0:
                return BaseMessage.SessionType.chat;
            case 1:
                return BaseMessage.SessionType.groupchat;
            case 2:
                return BaseMessage.SessionType.sync;
            default:
                return BaseMessage.SessionType.chat;
        }
    }

    /**
     * Returns "" for null or empty input. In hotchat mode a JSON body carrying an "extra" field is
     * replaced by that field's string value. Example: {"extra":"hi"} gives "hi". Without hotchat,
     * or without the field, the body comes back unchanged. This is the reverse of wrapExtra.
     */
    public static String unwrapExtra(String body) {
        if (TextUtils.isEmpty(body)) {
            return "";
        }
        String result = body;
        try {
            String extra = "extra";
            // Parsing happens before the hotchat check, so a body that is not a JSON object lands
            // in the catch and yields "" in every mode, not only in hotchat mode.
            JSONObject bodyObj = new JSONObject(body);
            if (BizManager.getInstance().isHotchat() && bodyObj.has(extra)) {
                result = bodyObj.optString(extra);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            result = "";
        }
        return result;
    }

    /**
     * In hotchat mode the body is nested as {"extra": body}. Example: "hi" becomes {"extra":"hi"}.
     * Outside hotchat the body is returned as is, and empty input gives "". If put throws, the
     * plain body is returned.
     */
    public static String wrapExtra(String body) {
        if (TextUtils.isEmpty(body)) {
            return "";
        }
        String result = body;
        JSONObject bodyObj = new JSONObject();
        try {
            if (BizManager.getInstance().isHotchat()) {
                bodyObj.put("extra",body);
                result = bodyObj.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Builds a logout for the given session, with a fresh mId.
     */
    public static ProtoPackets.QLogout createLogout(String sessionId) {
        ProtoPackets.QLogout qLogout = new ProtoPackets.QLogout();
        qLogout.sessionId = sessionId;
        qLogout.mId = nextMessageId();
        return qLogout;
    }

    /**
     * Echoes the received message id back under a fresh mId. The session codes match
     * toSessionType. A null sessionType leaves the packet's sessionType field unassigned.
     */
    public static ProtoPackets.QMessageResponse createMessageResponse(String messageId, BaseMessage.SessionType sessionType) {
        ProtoPackets.QMessageResponse qResponse = new ProtoPackets.QMessageResponse();
        qResponse.mId = nextMessageId();
        qResponse.messageId = messageId;
        if (sessionType != null) {
            switch (sessionType) {
                case groupchat:
                    qResponse.sessionType = 1;
                    break;
                case chat:
                    qResponse.sessionType = 0;
                    break;
                case sync:
                    qResponse.sessionType = 2;
                    break;
                default:
                    qResponse.sessionType = 1;
                    break;
            }
        }
        return qResponse;
    }

    /**
     * Sets protocol version "2" and routes the packet into the matching typed slot of the
     * envelope. A null or an object of any other type matches no branch and yields an envelope
     * that carries only the version.
     */
    public static ProtoPackets.QYOneMessage wrapInOneMessage(Object message) {
        ProtoPackets.QYOneMessage oneMessage = new ProtoPackets.QYOneMessage();
        oneMessage.version = "2";

        if (message instanceof ProtoPackets.QMessage) {
            oneMessage.setMsg((ProtoPackets.QMessage)message);
        } else if ( message instanceof ProtoPackets.QMessageResponse) {
            oneMessage.setMsgrsp((ProtoPackets.QMessageResponse)message);
        } else if (message instanceof ProtoPackets.QAuth) {
            oneMessage.setAuth((ProtoPackets.QAuth)message);
        } else if (message instanceof ProtoPackets.QAuthResponse) {
            oneMessage.setAuthrsp((ProtoPackets.QAuthResponse)message);
        } else if (message instanceof ProtoPackets.QPing) {
            oneMessage.setPing((ProtoPackets.QPing)message);
        } else if ( message instanceof ProtoPackets.QPong) {
            oneMessage.setPong((ProtoPackets.QPong)message);
        } else if (message instanceof ProtoPackets.QCommand) {
            oneMessage.setCmd((ProtoPackets.QCommand)message);
        } else if (message instanceof ProtoPackets.QCommandResponse) {
            oneMessage.setCmdrsp((ProtoPackets.QCommandResponse)message);
        } else if (message instanceof ProtoPackets.QError) {
            oneMessage.setError((ProtoPackets.QError)message);
        } else if (message instanceof ProtoPackets.QLogout) {
            oneMessage.setLogout((ProtoPackets.QLogout)message);
        } else if (message instanceof ProtoPackets.QLogoutResponse) {
            oneMessage.setLogoutrsp((ProtoPackets.QLogoutResponse)message);
        } else if (message instanceof ProtoPackets.QNegotiation) {
            oneMessage.setNeg((ProtoPackets.QNegotiation)message);
        } else if (message instanceof ProtoPackets.QNotice) {
            oneMessage.setNotice((ProtoPackets.QNotice)message);
        } else if (message instanceof ProtoPackets.QNoticeResponse) {
            oneMessage.setNoticersp((ProtoPackets.QNoticeResponse)message);
        } else if (message instanceof ProtoPackets.QSignal) {
            oneMessage.setSignal((ProtoPackets.QSignal)message);
        } else if (message instanceof ProtoPackets.QSignalResponse) {
            oneMessage.setSignalResponse((ProtoPackets.QSignalResponse)message);
        }

        return oneMessage;
    }

    /**
     * A ping carries nothing but a fresh mId.
     */
    public static ProtoPackets.QPing createPing() {
        ProtoPackets.QPing qPing = new ProtoPackets.QPing();
        qPing.mId = nextMessageId();
        return qPing;
    }

    /**
     * Builds a command in two passes. Types 2, 3 and 5 are filled from the content parsed as JSON;
     * types 4 and 6 are built without JSON in the second switch. Anything still null becomes a
     * generic CUSTOM command. Example: a type 3 command whose content is not valid JSON logs the
     * parse error, skips the first switch and ends up as a generic BaseCommand holding the raw
     * content.
     */
    public static BaseCommand toBaseCommand(ProtoPackets.QCommand qCommand) {
        BaseCommand command = null;
        JSONObject commandContent = null;

        //命令统一先解析内容为JSON
        try {
            commandContent = new JSONObject(qCommand.content);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (commandContent != null) {
            switch (qCommand.type) {
                case 2:
                    command = RevokeCommand.fill(commandContent);
                    break;
                case 3:
                    command = KickoffCommand.fill(commandContent);
                    break;
                case 5:
                    command = QueryCommand.fill(commandContent);
                    break;
                default:break;
            }
        }

        // Runs whether or not the JSON parse succeeded, because these two types do not read the
        // parsed object.
        switch (qCommand.type) {
            case 4:
                command = new UploadCommand();
                break;
            case 6:
                command = new DeleteCommand(qCommand.content);
                break;
            default:break;
        }


        // Also catches a fill method that returns null, and any type code not handled above. The
        // command keeps the raw content and is tagged CUSTOM with the packet's extTypeName.
        if (command == null) {
            command = new BaseCommand(qCommand.content);
            command.setType(BaseMessage.Type.CUSTOM.setCustomType(qCommand.extTypeName));
        }

        //此处填充了所有命令的共同属性
        command.setBusiness(qCommand.business);
        command.setMessageId(qCommand.cmdId);
        command.setDate(qCommand.createTime);
        command.setFrom(extractUser(qCommand.from));
        command.setTo(extractUser(qCommand.to));
        command.setCategory(qCommand.category);

        // A gid of 0 or below means the command is not tied to a group, so no group id is set.
        if (qCommand.gid > 0) {
            command.setGroupId(String.valueOf(qCommand.gid));
        }
        return command;
    }

    /**
     * Codes 2, 3 and 4 are parsed into their specific error subclasses from errorInfo. Every other
     * code gives a plain BaseError that holds the raw errorInfo.
     */
    public static BaseError toBaseError(ProtoPackets.QError qError) {

        switch(qError.type) {
            case 2:
                return NotInGroupError.parse(qError.errorInfo);
            case 3:
                return NoGroupError.parse(qError.errorInfo);
            case 4:
                return ConflictError.parse(qError.errorInfo);
            default:
                return new BaseError().setErrorInfo(qError.errorInfo);

        }
    }

    /**
     * 0 maps to PUBLIC and 1 to PRIVATE, and unknown codes fall back to PUBLIC. toQMessageTypeInfo
     * writes the same codes back.
     */
    public static BaseMessage.PrivacyType toPrivacyType(int type) {
        switch(type) {
            case 0:
                return BaseMessage.PrivacyType.PUBLIC;
            case 1:
                return BaseMessage.PrivacyType.PRIVATE;
            default:
                return BaseMessage.PrivacyType.PUBLIC;
        }
    }

    /**
     * Codes 0 to 14 are the mirror of toTypeCode, and an unknown code maps to UNKNOWN. typeInfo
     * must not be null, because its fields are read directly.
     */
    public static BaseMessage.Type toMessageType(ProtoPackets.QMessageTypeInfo typeInfo) {
        BaseMessage.Type type;
        switch(typeInfo.messageType) {
            case 0:
                type = BaseMessage.Type.UNKNOWN;
                break;
            case 1:
                type = BaseMessage.Type.CUSTOM;
                break;
            case 2:
                type = BaseMessage.Type.TEXT;
                break;
            case 3:
                type = BaseMessage.Type.VIDEO;
                break;
            case 4:
                type = BaseMessage.Type.AUDIO;
                break;
            case 5:
                type = BaseMessage.Type.IMAGE;
                break;
            case 6:
                type = BaseMessage.Type.FILE;
                break;
            case 7:
                type = BaseMessage.Type.VCARD;
                break;
            case 8:
                type = BaseMessage.Type.MIX;
                break;
            case 9:
                type = BaseMessage.Type.WEBCAM;
                break;
            case 10:
                type = BaseMessage.Type.GIF;
                break;
            case 11:
                type = BaseMessage.Type.RECEIPT;
                break;
            case 12:
                type = BaseMessage.Type.ALERT;
                break;
            case 13:
                type = BaseMessage.Type.SIGHT;
                break;
            case 14:
                type = BaseMessage.Type.REDBAG;
                break;
            default:
                type = BaseMessage.Type.UNKNOWN;
                break;

        }
        // The wire typeName is stored on the returned type through setCustomType, whichever code
        // was matched.
        type.setCustomType(typeInfo.typeName);
        return type;
    }

    /**
     * With no gid override, a group message keeps the recipient that is carried in the packet.
     */
    public static BaseMessage toBaseMessage(ProtoPackets.QMessage qMessage) {
        return toBaseMessage(qMessage, null);
    }

    /**
     * A packet that carries msgReceipt becomes a ReceiptMessage, and its body, request and hint
     * blocks are ignored. Otherwise a plain message is built from them. The shared fields at the
     * end are then set on both kinds. msgTypeInfo is read in both paths, so every packet must
     * carry it.
     */
    public static BaseMessage toBaseMessage(ProtoPackets.QMessage qMessage, String gid) {
        BaseMessage message;
        if (qMessage.msgReceipt == null) {
            message = new BaseMessage(qMessage.bodyContent);
            message.setType(toMessageType(qMessage.msgTypeInfo));

            if (qMessage.gid > 0) {
                message.setGroupId(String.valueOf(qMessage.gid));
                // The caller's gid only takes effect for group packets. When it applies it becomes
                // the recipient, and the fallback below then skips the packet's own recipient.
                if (null != gid) {
                    message.setTo(gid);
                }
            }

            if (qMessage.msgRequest != null) {
                message.setRequestType(qMessage.msgRequest.requestType);
            }

            if (qMessage.msgHint != null) {
                message.setHint(qMessage.msgHint.hint);
                // Any hint block switches push "on", whatever the packet's pushswitch flag says,
                // because that flag is not read here.
                message.setPushSwitch("on");
                if (!TextUtils.isEmpty(qMessage.msgHint.at)) {
                    // The comma-separated at field is split into a list, so "a,b" becomes [a, b].
                    // This is the reverse of the joining done in buildMessageHint.
                    message.setAtList(Arrays.asList(qMessage.msgHint.at.split(",")));
                }
            }
        } else {
            message = toReceiptMessage(qMessage.msgReceipt);
        }

        // Fills the recipient from the packet only when nothing set it above, as happens for
        // receipts and for messages outside a group.
        if (TextUtils.isEmpty(message.getTo())) {
            message.setTo(extractUser(qMessage.to));
        }

        message.setMessageId(qMessage.messageId);
        message.setEncryptType(qMessage.encType);
        message.setFrom(extractUser(qMessage.from));
        message.setStoreId(qMessage.storeId);
        message.setDate(qMessage.createTime);
        // Privacy is taken from msgTypeInfo even for receipts.
        message.setPrivacyType(toPrivacyType(qMessage.msgTypeInfo.privacyType));
        message.setSessionType(toSessionType(qMessage.sessionType));
        message.setBusiness(qMessage.businessType);
        message.setCategory(qMessage.category);
        return message;
    }


    /**
     * Copies the receipted message's status, id, store id and the total, sent and read counters.
     * The receipt group id is set only when gid is positive.
     */
    public static BaseMessage toReceiptMessage(ProtoPackets.QMessageReceipt qReceipt) {
        ReceiptMessage receipt = new ReceiptMessage(qReceipt.messageStatus, qReceipt.messageId, qReceipt.storeId);
        receipt.setTotal(qReceipt.total);
        receipt.setSendTotal(qReceipt.sendTotal);
        receipt.setReadTotal(qReceipt.readTotal);

        if (qReceipt.gid > 0) {
            receipt.setReceiptGroupId(String.valueOf(qReceipt.gid));
        }
        return receipt;
    }

    /**
     * Types 2 and 3 are parsed from JSON content, 4 and 5 are empty markers, and every other type
     * becomes a custom notice with its body passed through unwrapExtra. Any exception is logged
     * and the current notice value is returned. Example: a type 2 notice whose content is not JSON
     * returns null, so callers must handle a null result.
     */
    public static BaseNotice toBaseNotice(ProtoPackets.QNotice qNotice) {
        String content = qNotice.content;
        BaseNotice notice = null;
        try {
            switch(qNotice.type) {
                case 2:
                    notice = OnlineNotice.fill(new JSONObject(content));
                    break;
                case 3:
                    notice = OfflineNotice.fill(new JSONObject(content));
                    break;
                case 4:
                    notice = new TypingNotice();
                    break;
                case 5:
                    notice = new SpeakingNotice();
                    break;
                default:
                    notice = new BaseNotice(unwrapExtra(content));
                    notice.setCustomType(qNotice.extTypeName);
                    break;
            }

            // A fill method that returns null makes this line throw, which is caught below, so the
            // method returns null for that notice.
            notice.setBusiness(qNotice.business);
            notice.setMessageId(qNotice.noticeId);
            notice.setDate(qNotice.createTime);
            notice.setFrom(extractUser(qNotice.from));
            notice.setTo(extractUser(qNotice.to));
            notice.setCategory(qNotice.category);

            if (qNotice.gid > 0) {
                notice.setGroupId(String.valueOf(qNotice.gid));
            }
        } catch (Exception e) {
            L.e("Converter, convert QNotice, error: " + e.getMessage());
        }

        return notice;
    }

    /**
     * Copies fields straight across. The user and device list are copied only when the packet
     * carries them. The signal type is passed through as the raw integer without any mapping.
     */
    public static BaseSignal toBaseSignal(ProtoPackets.QSignal qSignal) {
        BaseSignal signal = new BaseSignal();

        signal.setMessageId(qSignal.messageId);
        signal.setBid(qSignal.business);
        signal.setContent(qSignal.content);
        signal.setCreateTime(qSignal.createTime);
        signal.setDomain(qSignal.domain);
        signal.setTtl(qSignal.ttl);
        signal.setStoreId(qSignal.storeId);

        if (qSignal.uid != null) {
            signal.setUser(qSignal.uid.user);
        }

        if (qSignal.devices != null) {
            signal.setDevices(qSignal.devices);
        }

        signal.setType(qSignal.type);

        return signal;
    }

    /**
     * Acknowledges a signal by echoing its messageId along with the caller's ack value, under a
     * fresh mId.
     */
    public static ProtoPackets.QSignalResponse createSignalResponse(String messageId, long ack) {
        ProtoPackets.QSignalResponse response = new ProtoPackets.QSignalResponse();
        response.mId = nextMessageId();
        response.messageId = messageId;
        response.ackId = ack;
        return response;
    }


    /**
     * The device block is built first. Version, SASL type, account, token, login type and domain
     * are always copied. Business and extra are set only when non-empty, so otherwise they keep
     * the packet's default values.
     */
    public static ProtoPackets.QAuth createAuth(ImLoginInfo loginInfo, ImDevice device) {
        ProtoPackets.QDevice qDevice = toQDevice(device);
        ProtoPackets.QAuth auth = new ProtoPackets.QAuth();

        auth.mId = nextMessageId();
        auth.appVersion = loginInfo.getClientVersion();
        auth.type = loginInfo.getSaslType().toString();
        auth.userId = loginInfo.getAccount();
        auth.authstr = loginInfo.getToken();
        auth.loginType = loginInfo.getLoginType().toString();
        auth.domain = loginInfo.getServiceName();
        auth.device = qDevice;

        if(isNotEmpty(loginInfo.getBusiness())){
            auth.business = loginInfo.getBusiness();
        }
        if(isNotEmpty(loginInfo.getExtra())){
            auth.extra = loginInfo.getExtra();
        }

        return auth;
    }


    /**
     * Needs the SDK config to be initialized; if it is null, requireNonNull throws a
     * NullPointerException carrying its message. Group ids get "muc." in front of the service
     * name, so service name S becomes muc.S, while user ids use S as is.
     */
    public static ProtoPackets.QUID toQUid(String uid, boolean isGroup) {
        HCConfig config = HCSDK.INSTANCE.getConfig();
        Objects.requireNonNull(config, "IM-SDK 未初始化");

        ProtoPackets.QUID quid = new ProtoPackets.QUID();
        quid.user = uid;
        quid.domain = config.getServiceName();
        if (isGroup) {
            quid.domain = "muc." + quid.domain;
        }
        return quid;
    }

    /**
     * A missing id gives "" rather than null, so the setters that consume it never receive null
     * from this path.
     */
    public static String extractUser(ProtoPackets.QUID qUid) {
        if (qUid == null) {
            return "";
        }
        return qUid.user;
    }
    /**
     * The sender and recipient go through toQUid, so an uninitialized config fails there. An empty
     * business falls back to the config's default. Only RevokeCommand sets a type code (2); every
     * other command keeps the packet's default type.
     */
    public static ProtoPackets.QCommand toQCommand(BaseCommand command) {
        HCConfig config = HCSDK.INSTANCE.getConfig();
        ProtoPackets.QCommand qCommand = new ProtoPackets.QCommand();

        qCommand.mId = nextMessageId();
        qCommand.from = toQUid(command.getFrom(), false);
        qCommand.to = toQUid(command.getTo(), command.isFromGroup());
        qCommand.content = command.getBody();
        qCommand.cmdId = command.getMessageId();
        qCommand.business = TextUtils.isEmpty(command.getBusiness()) ?
                config.getBusiness() : command.getBusiness();
        qCommand.category = command.getCategory();

        if (command instanceof RevokeCommand) {
            qCommand.type = 2;
        }

        return qCommand;
    }

    /**
     * deviceId is always copied, even when empty. Each optional field is copied only when it is
     * non-empty.
     */
    public static ProtoPackets.QDevice toQDevice(ImDevice device) {
        ProtoPackets.QDevice qDevice = new ProtoPackets.QDevice();
        qDevice.deviceId = device.getDeviceId();

        if (isNotEmpty(device.getDeviceIdV1())) {
            qDevice.deviceIdv1 = device.getDeviceIdV1();
        }
        if (isNotEmpty(device.getDeviceModel())) {
            qDevice.deviceModel = device.getDeviceModel();
        }
        if (isNotEmpty(device.getPlatform())) {
            qDevice.platform = device.getPlatform();
        }
        if (isNotEmpty(device.getPushToken())) {
            qDevice.pushToken = device.getPushToken();
        }
        if (isNotEmpty(device.getPushDeviceId())) {
            qDevice.pushDevice = device.getPushDeviceId();
        }
        if (isNotEmpty(device.getDeviceName())) {
            qDevice.deviceName = device.getDeviceName();
        }
        if (isNotEmpty(device.getOs())) {
            qDevice.os = device.getOs();
        }
        return qDevice;
    }

    /**
     * Fills the shared header fields, then either a receipt block with an empty body or the
     * message body. An empty business falls back to the config's default.
     */
    public static ProtoPackets.QMessage toQMessage(BaseMessage message) {
        ProtoPackets.QMessage qMessage = new ProtoPackets.QMessage();
        HCConfig config = HCSDK.INSTANCE.getConfig();

        qMessage.mId = nextMessageId();
        qMessage.messageId = message.getMessageId();
        qMessage.gid = NumUtils.parseLong(message.getGroupId());
        qMessage.createTime = message.getDate();
        qMessage.storeId = message.getStoreId();
        qMessage.msgTypeInfo = toQMessageTypeInfo(message.getType(), message.getPrivacyType());
        qMessage.from = toQUid(message.getFrom(), false);
        qMessage.to = toQUid(message.getTo(), message.isFromGroup());
        qMessage.encType = message.getEncryptType();
        // Only 0 or 1 is produced here, so the sync session code 2 is never sent from this path.
        // The same isFromGroup flag also picks the muc domain for the recipient.
        qMessage.sessionType = message.isFromGroup() ? 1 : 0;
        qMessage.msgHint = buildMessageHint(message.getHint(),
                message.getPushSwitch(), message.getAtList());
        qMessage.businessType = TextUtils.isEmpty(message.getBusiness()) ?
                config.getBusiness() : message.getBusiness();
        qMessage.category = message.getCategory();

        if (message instanceof ReceiptMessage) {
            qMessage.msgReceipt = toQMessageReceipt((ReceiptMessage) message);
            qMessage.bodyContent = "";
        } else {
            qMessage.bodyContent = message.getBody();
            // Any non-zero request type sends a request block, and the wire value written is
            // always 2, whatever non-zero value the message holds.
            if (message.getRequestType() != 0L) {
                ProtoPackets.QMessageRequest request = new ProtoPackets.QMessageRequest();
                request.requestType = 2;
                qMessage.msgRequest = request;
            }
        }

        return qMessage;
    }

    /**
     * Returns null when there is no hint, no switch value and no mentions, so the packet carries
     * no hint block. pushswitch becomes true only for exactly "on"; any other non-empty value
     * gives false, and an empty value leaves it unset.
     */
    public static ProtoPackets.QMessageHint buildMessageHint(String hint,
                                                     String s_switch,
                                                     List<String> atList) {
        boolean hasAt = atList != null && !atList.isEmpty();
        if (!isNotEmpty(hint) && !isNotEmpty(s_switch) && !hasAt) {
            return null;
        }

        ProtoPackets.QMessageHint qHint = new ProtoPackets.QMessageHint();
        if (isNotEmpty(hint)) {
            qHint.hint = hint;
        }
        if (isNotEmpty(s_switch)) {
            qHint.pushswitch = "on".equals(s_switch);
        }
        if (hasAt) {
            StringBuilder sb = new StringBuilder();
            for (String at : atList) {
                sb.append(",").append(at);
            }
            // Every entry is written with a leading comma, and the first character is then
            // dropped. Example: [a, b] builds ",a,b", which becomes "a,b".
            qHint.at = sb.substring(1, sb.length());
        }

        return qHint;
    }

    /**
     * The status written is always 2. The ids and group identify the message being receipted, and
     * come from its receipt getters rather than the message's own ids.
     */
    public static ProtoPackets.QMessageReceipt toQMessageReceipt(ReceiptMessage message) {
        ProtoPackets.QMessageReceipt qReceipt = new ProtoPackets.QMessageReceipt();
        qReceipt.messageId = message.getReceiptMessageId();
        qReceipt.storeId = message.getReceiptStoreId();
        qReceipt.messageStatus = 2;
        qReceipt.gid = NumUtils.parseLong(message.getReceiptGroupId());

        return qReceipt;
    }

    /**
     * A null type yields null, so the packet carries no type info. typeName is the custom name
     * when one is set, otherwise the lowercased enum name, so TEXT becomes "text". A null privacy
     * type is written as 0 (public).
     */
    public static ProtoPackets.QMessageTypeInfo toQMessageTypeInfo(BaseMessage.Type type,
                                                   BaseMessage.PrivacyType privacyType) {
        if (type == null) {
            return null;
        }

        ProtoPackets.QMessageTypeInfo typeInfo = new ProtoPackets.QMessageTypeInfo();
        typeInfo.messageType = toTypeCode(type);
        if (isNotEmpty(type.getCustomType())) {
            typeInfo.typeName = type.getCustomType();
        } else {
            typeInfo.typeName = type.name().toLowerCase();
        }

        if (privacyType == null) {
            typeInfo.privacyType = 0;
        } else {
            switch (privacyType) {
                case PRIVATE:
                    typeInfo.privacyType = 1;
                    break;
                case PUBLIC:
                    typeInfo.privacyType = 0;
                    break;
                default:
                    typeInfo.privacyType = 0;
                    break;
            }
        }

        return typeInfo;
    }

    /**
     * Tells the peer whether TLS is supported, under a fresh mId.
     */
    public static ProtoPackets.QNegotiation createNegotiation(boolean useTLS) {
        ProtoPackets.QNegotiation negotiation = new ProtoPackets.QNegotiation();
        negotiation.supportTLS = useTLS;
        negotiation.mId = nextMessageId();
        return negotiation;
    }

    /**
     * Typing maps to 4 and speaking to 5. Online and offline notices throw
     * IllegalArgumentException. Every other notice is sent as custom type 1, with its body passed
     * through wrapExtra, which replaces the content set earlier.
     */
    public static ProtoPackets.QNotice toQNotice(BaseNotice notice) {
        HCConfig config = HCSDK.INSTANCE.getConfig();
        ProtoPackets.QNotice qNotice = new ProtoPackets.QNotice();

        qNotice.mId = nextMessageId();
        qNotice.createTime = notice.getDate();
        qNotice.business = TextUtils.isEmpty(notice.getBusiness()) ?
                config.getBusiness() : notice.getBusiness();
        qNotice.gid = NumUtils.parseLong(notice.getGroupId());
        qNotice.from = toQUid(notice.getFrom(), false);
        qNotice.to = toQUid(notice.getTo(), notice.isFromGroup());
        qNotice.content = notice.getBody();
        qNotice.noticeId = notice.getMessageId();
        qNotice.category = notice.getCategory();

        if (notice instanceof TypingNotice) {
            qNotice.type = 4;
        } else if (notice instanceof SpeakingNotice) {
            qNotice.type = 5;
        } else {
            if (notice instanceof OfflineNotice) {
                throw new IllegalArgumentException("OfflineNotice can not convert to QNotice.");
            } else if (notice instanceof OnlineNotice) {
                throw new IllegalArgumentException("OnlineNotice can not convert to QNotice.");
            } else {
                //custom type
                qNotice.type = 1;
                qNotice.extTypeName = notice.getCustomType();
                qNotice.content = wrapExtra(notice.getBody());
            }
        }

        return qNotice;
    }

    /**
     * Synchronized on the class, so concurrent callers never read the same counter value. The
     * post-increment means the current value is used before it is advanced.
     */
    public static synchronized String nextMessageId() {
        return sessionPrefix + Long.toString(sequenceCounter++);
    }

    public static String getResponseMessageId(ProtoPackets.QMessageResponse response) {
        return response.messageId;
    }

    /**
     * True only for a non-null, non-empty string.
     */
    public static boolean isNotEmpty(String key) {
        return !TextUtils.isEmpty(key);
    }

    /**
     * The reverse of toMessageType. UNKNOWN and any unlisted constant map to 0. A null type would
     * fail in the switch, which is why toQMessageTypeInfo checks for null before calling this.
     */
    public static int toTypeCode(BaseMessage.Type type) {
        int result;
        switch(type) {
            case CUSTOM:
                result = 1;
                break;
            case TEXT:
                result = 2;
                break;
            case VIDEO:
                result = 3;
                break;
            case AUDIO:
                result = 4;
                break;
            case IMAGE:
                result = 5;
                break;
            case FILE:
                result = 6;
                break;
            case VCARD:
                result = 7;
                break;
            case MIX:
                result = 8;
                break;
            case WEBCAM:
                result = 9;
                break;
            case GIF:
                result = 10;
                break;
            case RECEIPT:
                result = 11;
                break;
            case ALERT:
                result = 12;
                break;
            case SIGHT:
                result = 13;
                break;
            case REDBAG:
                result = 14;
                break;
            default:
                result = 0;
                break;

        }
        return result;
    }
}
