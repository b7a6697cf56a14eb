/*
 * Routes pendant messages from the rest of the app to registered IWebpendantPresenter objects.
 * createPendant, increasePendant and updatePendant each push a JMessage into their own subject.
 * Each subject feeds a chain that parses the content, picks the presenters whose eat accepts the
 * message, wraps each one with the message in a QXWebViewWrapper and calls create, increase or
 * load on it. The create and update chains are built in the constructor and the increase chain on
 * the first increasePendant call, with all subscriptions kept in mDisposable. While no presenter
 * is registered, the entry points drop their messages, and notifications 2319 and 2321 make every
 * registered presenter reload.
 */
package com.iqiyi.ishow.web.core;

import cj0.com5;
import cj0.com8;

import com.google.gson.reflect.TypeToken;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.web.config.Const;
import com.iqiyi.ishow.web.model.JMessage;
import com.iqiyi.ishow.web.model.QXPluginEntity;

import app.notify.AppHelper;
import app.notify.NotificationCenter;
import app.util4.AppUtils;
import app.disposable.CompositeDisposable;
import app.disposable.Disposable;
import app.function.ThrowingFunction;
import app.log10.Logger2;
import yj0.nul;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class QXWebMsgManger implements NotificationCenter.Observer {

    /**
     * Collects the subscriptions of the chains so they can be disposed together.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();

    /**
     * Each subject is created at most once, by the method that builds its chain; the guard at the
     * top of those methods relies on them starting as null.
     */
    private nul<Object> mUpdateSubject = null;
    private nul<Object> mInitSubject = null;
    private nul<Object> mIncreaseSubject = null;

    /**
     * Registry of presenters, null until the first registration and then a CopyOnWriteArrayList.
     * Loops over it therefore run on a snapshot and don't throw when presenters are added or
     * removed meanwhile.
     */
    private List<IWebpendantPresenter> iWebpendantPresenterList;

    /**
     * Holder idiom: the shared instance, and with it the create and update chains and the
     * notification observer, comes into being on the first getInstance call.
     */
    public static class LazyHolder {
        private static final QXWebMsgManger sInstance = new QXWebMsgManger();

        private LazyHolder() {
        }
    }

    /**
     * Chains and observer registration are set up here, so every instance made through this public
     * constructor gets its own chains and its own registrations.
     */
    public QXWebMsgManger() {
        createTheInitDisposable();
        createUpdatePendant();
        registerNotification();
    }

    /**
     * Builds the create chain. Gson parses each message's content as a JSON array of
     * QXPluginEntity and stores the result on the message. Presenters are then matched with
     * isUpdate false, so eat sees from_type and a null message type. Each matched presenter is
     * wrapped with the message, and the final consumer calls create on every non-null wrapper.
     * Errors are logged under QX_WEB.
     */
    private void createTheInitDisposable() {
        if (mInitSubject != null)
            return;
        mInitSubject = yj0.aux.L().J();

        Disposable disposable = mInitSubject.F(1L, TimeUnit.SECONDS)
                .E(xj0.aux.c())
                .r(xj0.aux.c())
                .q(new ThrowingFunction<Object, Object>() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        // The cast holds because only createPendant pushes into this subject, and
                        // it pushes only JMessage objects.
                        JMessage msg = (JMessage) o;
                        // The TypeToken carries the generic list type, so Gson builds
                        // QXPluginEntity objects instead of maps. The raw content is cleared
                        // afterwards because create reads only the parsed entities.
                        msg.setWebPluginEntities((List<QXPluginEntity>) AppUtils.gson.fromJson(msg.getContent(), new TypeToken<List<QXPluginEntity>>() {
                        }.getType()));
                        msg.setContent(null);
                        return msg;
                    }
                })
                .r(scheduler2.AndroidSchedulers.a())
                .i(new app.function.ThrowingConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger2.logVerbose("QX_WEB","init map exception:" + throwable.getMessage());
                    }
                })
                .r(xj0.aux.c())
                .t()
                .k(new ThrowingFunction<Object, com8<QXWebViewWrapper>>() {
                    @Override
                    public com8<QXWebViewWrapper> apply(Object jMessage) throws Exception {
                        return com5.o(getToWebpendantPresenter((JMessage) jMessage, false)).q(new ThrowingFunction<IWebpendantPresenter, QXWebViewWrapper>() {
                            @Override
                            public QXWebViewWrapper apply(IWebpendantPresenter iWebpendantPresenter) throws Exception {
                                return new QXWebViewWrapper(iWebpendantPresenter, (JMessage) jMessage);
                            }
                        });
                    }
                })
                .r(scheduler2.AndroidSchedulers.a())
                .B(new app.function.ThrowingConsumer<QXWebViewWrapper>() {
                    @Override
                    public void accept(QXWebViewWrapper qxWebViewWrapper) throws Exception {
                        if (qxWebViewWrapper != null) {
                            Logger2.logOff("QX_WEB","mInitSubject->accept, from_type:" + qxWebViewWrapper.jMessage);
                            qxWebViewWrapper.create();
                        }
                    }
                }, new app.function.ThrowingConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger2.logVerbose("QX_WEB","doUpdateWebpendant exception:" + throwable.getMessage());
                    }
                });


        mDisposable.a(disposable);
    }

    /**
     * Builds the update chain. Unlike the other two chains, it keeps content as a JSON string and
     * matches presenters with isUpdate true, so the message type read from the content reaches
     * eat. Each wrapper is handed to load.
     */
    private void createUpdatePendant() {
        if (mUpdateSubject != null)
            return;
        mUpdateSubject = yj0.aux.L().J();

        Disposable disposable = mUpdateSubject
                .r(xj0.aux.c())
                .q(new ThrowingFunction<Object, Object>() {
                    @Override
                    public Object apply(Object o) throws Exception {

                        JMessage msg = (JMessage) o;
                        String msgType = null;
                        // Blank content passes through unchanged, and no message type is set on
                        // it.
                        if(!StringUtils.isBlank(msg.getContent())) {

                            // Content that is not a JSON object throws JSONException here, so this
                            // step fails instead of returning the message.
                            JSONObject jsonObject = new JSONObject(msg.getContent());
                            if(jsonObject.has("msgType")) msgType = jsonObject.getString("msgType");

                            if(msgType != null) {
                                msg.setMessageType(msgType);
                            }

                            JSONObject newJObject = new JSONObject(); //不以 Json 字符串进行转为 Java Bean 的过程，直接操作当前的 Json 对象

                            // actionType goes out as a number produced by
                            // StringUtils.toLongOrZero, not as the original string.
                            newJObject.put("actionType", StringUtils.toLongOrZero(msg.getActionType()));

                            // contentFlag marks the broadcast case: the message type equals
                            // Const.DEFAULT_MSG_TO_ALL_WEB and the JSON has a content key. The
                            // message content then becomes just that inner content value, and
                            // newJObject is discarded.
                            boolean contentFlag = false;
                            if (StringUtils.equalsNullable(Const.DEFAULT_MSG_TO_ALL_WEB, msgType)) {
                                JSONObject jsonObject2 = new JSONObject(msg.getContent());
                                if (jsonObject2.has("content")) {
                                    String common_data = jsonObject2.getString("content");
                                    newJObject.put("content", common_data);
                                    contentFlag = true;
                                }
                            }
                            // Every other case wraps the whole original object. Example:
                            // actionType "5" and content {"msgType":"t","k":1} yield an object
                            // whose actionType is 5 and whose content is that original object,
                            // provided "5" converts to 5 and "t" is not the broadcast type.
                            if (contentFlag == false) {
                                newJObject.put("content", new JSONObject(msg.getContent()));
                            }

                            if(StringUtils.equalsNullable(Const.DEFAULT_MSG_TO_ALL_WEB, msgType) && contentFlag) {
                                msg.setContent(jsonObject.getString("content"));
                            } else {
                                msg.setContent(newJObject.toString());
                            }
                        }

                        return msg;
                    }
                })
                .i(new app.function.ThrowingConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger2.logVerbose("QX_WEB","update exception:" + throwable.getMessage());
                    }
                })
                .t()
                .k(new ThrowingFunction<Object, com8<QXWebViewWrapper>>() {
                    @Override
                    public com8<QXWebViewWrapper> apply(Object jMessage) throws Exception {
                        return com5.o(getToWebpendantPresenter((JMessage) jMessage, true))
                                .q(new ThrowingFunction<IWebpendantPresenter, QXWebViewWrapper>() {
                                    @Override
                                    public QXWebViewWrapper apply(IWebpendantPresenter iWebpendantPresenter) throws Exception {
                                        return new QXWebViewWrapper(iWebpendantPresenter, (JMessage) jMessage);
                                    }
                                });
                    }
                })
                .r(scheduler2.AndroidSchedulers.a())
                .B(new app.function.ThrowingConsumer<QXWebViewWrapper>() {
                    @Override
                    public void accept(QXWebViewWrapper qxWebViewWrapper) throws Exception {
                        if (qxWebViewWrapper != null) {
                            qxWebViewWrapper.load();
                        }
                    }
                }, new app.function.ThrowingConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger2.logVerbose("QX_WEB","doUpdateWebpendant exception:" + throwable.getMessage());
                    }
                });


        mDisposable.a(disposable);
    }

    /**
     * Returns the registered presenters whose eat accepts the message's from_type and, for updates
     * only, its message type; for create and increase the type passed is null. Matches keep
     * registration order. An empty immutable list comes back when nothing matches, when the
     * message is null or when no presenter is registered. The isNeedPraseData check also keeps the
     * loop away from a null registry.
     */
    private List<IWebpendantPresenter> getToWebpendantPresenter(JMessage jMessage, boolean isUpdate) {

        // This local list shadows the field; the loop reaches the registry through this.
        List<IWebpendantPresenter> iWebpendantPresenterList = null;

            if (isNeedPraseData() && jMessage!=null) {
                for (IWebpendantPresenter present : this.iWebpendantPresenterList) {

                    if (present != null) {
                        String msgType = null;
                        if(isUpdate)  msgType = jMessage.getMessageType();
                        if (present.eat(jMessage.getFrom_type(), msgType)) {
                            if (iWebpendantPresenterList == null) {
                                iWebpendantPresenterList = new ArrayList<>();
                            }
                            iWebpendantPresenterList.add(present);
                        }

                    }
                }
            }

            if(iWebpendantPresenterList == null){
                iWebpendantPresenterList = Collections.emptyList();
            }
            return iWebpendantPresenterList;

    }

    /**
     * Builds the increase chain with the same parsing and matching as the create chain, but each
     * wrapper gets increase, which passes the parsed entities to increaseWebView. Only
     * increasePendant builds it, so no subscription exists for increase messages before that first
     * call.
     */
    private void initTheIncreaseDisposable() {
        if (mIncreaseSubject != null)
            return;
        mIncreaseSubject = yj0.aux.L().J();

        Disposable disposable = mIncreaseSubject.F(1L, TimeUnit.SECONDS)
                .E(xj0.aux.c())
                .r(xj0.aux.c())
                .q(new ThrowingFunction<Object, Object>() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        JMessage msg = (JMessage) o;
                        msg.setWebPluginEntities((List<QXPluginEntity>) AppUtils.gson.fromJson(msg.getContent(), new TypeToken<List<QXPluginEntity>>() {
                        }.getType()));
                        msg.setContent(null);
                        return msg;
                    }
                })
                .r(scheduler2.AndroidSchedulers.a())
                .i(new app.function.ThrowingConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger2.logVerbose("QX_WEB","init map exception:" + throwable.getMessage());
                    }
                })
                .r(xj0.aux.c())
                .t()
                .k(new ThrowingFunction<Object, com8<QXWebViewWrapper>>() {
                    @Override
                    public com8<QXWebViewWrapper> apply(Object jMessage) throws Exception {
                        return com5.o(getToWebpendantPresenter((JMessage) jMessage, false)).q(new ThrowingFunction<IWebpendantPresenter, QXWebViewWrapper>() {
                            @Override
                            public QXWebViewWrapper apply(IWebpendantPresenter iWebpendantPresenter) throws Exception {
                                return new QXWebViewWrapper(iWebpendantPresenter, (JMessage) jMessage);
                            }
                        });
                    }
                })
                .r(scheduler2.AndroidSchedulers.a())
                .B(new app.function.ThrowingConsumer<QXWebViewWrapper>() {
                    @Override
                    public void accept(QXWebViewWrapper qxWebViewWrapper) throws Exception {
                        if (qxWebViewWrapper != null) {
                            qxWebViewWrapper.increase();
                        }
                    }
                }, new app.function.ThrowingConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger2.logVerbose("QX_WEB","doUpdateWebpendant exception:" + throwable.getMessage());
                    }
                });


        mDisposable.a(disposable);
    }

    /**
     * Observes events 2319 and 2321, which didReceivedNotification handles the same way.
     */
    private void registerNotification() {
        NotificationCenter.getInstance().addObserver(this, 2319);
        NotificationCenter.getInstance().addObserver(this, 2321);
    }

    private void unRegisterNotification() {
        NotificationCenter.getInstance().removeObserver(this, 2319);
        NotificationCenter.getInstance().removeObserver(this, 2321);
    }

    public static QXWebMsgManger getInstance() {
        return LazyHolder.sInstance;
    }

    /**
     * Messages are dropped, not queued, while no presenter is registered, and that check is made
     * at call time.
     */
    @SuppressWarnings("unused")
    public void createPendant(String message, int from_type) {
        if(!isNeedPraseData()) return;
        if (mInitSubject != null) {
            mInitSubject.onNext(JMessage.newBuilder()
                    .content(message)
                    .from_type(from_type)
                    .build());
        }

    }

    @SuppressWarnings("unused")
    public void increasePendant(final String data, final int from_type) {
        if(!isNeedPraseData()) return;
        initTheIncreaseDisposable();
        AppHelper.postWithDelay(new Runnable() {
            @Override
            public void run() {
                mIncreaseSubject.onNext(JMessage.newBuilder()
                        .content(data)
                        .from_type(from_type)
                        .build());
            }
        }, 1000L);
    }

    /**
     * Same gate as createPendant. The actionType string travels with the message, and the update
     * chain turns it into a number.
     */
    @SuppressWarnings("unused")
    public void updatePendant(String message, String actionType, int from_type) {
        if(!isNeedPraseData()) return;
        if (mUpdateSubject != null) {
            mUpdateSubject.onNext(JMessage.newBuilder()
                    .content(message)
                    .actionType(actionType)
                    .from_type(from_type)
                    .build());
        }

    }

    /**
     * Null is ignored and duplicates are skipped, judged by equals through indexOf. The registry
     * list is created on the first registration.
     */
    public void regWebpendantPresenter(IWebpendantPresenter iWebpendantPresenter) {
        if (iWebpendantPresenter == null) {
            return;
        }

        if (this.iWebpendantPresenterList == null) {
            this.iWebpendantPresenterList = new CopyOnWriteArrayList<>();
        }

        if (this.iWebpendantPresenterList.indexOf(iWebpendantPresenter) < 0) {
            this.iWebpendantPresenterList.add(iWebpendantPresenter);
        }
    }

    /**
     * The list is kept even when it becomes empty, so isNeedPraseData turns false again and the
     * entry points go back to dropping messages.
     */
    public void unregWebpendantPresenter(IWebpendantPresenter iWebpendantPresenter) {
        if (iWebpendantPresenter != null && iWebpendantPresenterList != null) {
            iWebpendantPresenterList.remove(iWebpendantPresenter);
        }
    }

    @Override
    public void didReceivedNotification(int event, Object... args) {
        if (event == 2319  || event == 2321) {

            if (iWebpendantPresenterList == null)
                return;

            for (IWebpendantPresenter iWebpendantPresenter : iWebpendantPresenterList) {
                if (iWebpendantPresenter != null) {
                    iWebpendantPresenter.reload();
                }
            }
        }
    }

    /**
     * True only when at least one presenter is registered; it gates the three entry points and the
     * presenter lookup.
     */
    private boolean isNeedPraseData() {
        if (iWebpendantPresenterList != null && iWebpendantPresenterList.size() > 0)
            return true;
        return false;
    }
}
