/*
 * Fetches task-page data from the QXApi service and hands it to an attached TaskListener, and
 * reports the push-notification task to the server. A caller attaches the listener with setView
 * and clears it with detachView; every response callback checks the field for null first, so
 * results that arrive after detachView are dropped. loadTasks takes one of three paths: when the
 * shared static TaskActionHandler.pushPending is set and notifications are allowed, it calls
 * completePushTask instead of loading; otherwise it requests the live-room page or the regular
 * page. completePushTask clears that flag and broadcasts EVENT_TASK_SHOW_PUSH_SUCCESS through
 * NotificationCenter once the server returns a body.
 */
package app.pelmetor.reward;

import android.content.Context;

import com.iqiyi.ishow.beans.task.TaskVo;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mobileapi.QXApi;

import app.account2.ServiceConfig;
import app.task.listener.TaskListener;
import app.net2.ApiHolder;
import app.net2.ResultMapper;
import app.notify.NotificationCenter;
import outcome.ApiResponse;
import app.task.handler.TaskActionHandler;
import app.util4.NotificationUtils;
import app.util4.ToastHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TaskPresenter implements NotificationCenter.Observer {
    /**
     * Receiver of task results. It is nullable and is set by setView and cleared by detachView.
     */
    public TaskListener view;

    public void setView(TaskListener view) {
        this.view = view;
    }

    public void detachView() {
        // Clearing the reference makes pending callbacks skip delivery instead of calling into a
        // listener that is gone.
        view = null;
    }

    public void loadNewUserTasks() {

        // The auth token is read from ServiceConfig when the call is built, so each request
        // carries whatever token is current at that moment.
        Call<ApiResponse<TaskVo>> call = ApiHolder.getInstance().getService(QXApi.class)
                .getNewUserTasks(ServiceConfig.getInstance().getConSource().getAuthToken());

        call.enqueue(new Callback<ApiResponse<TaskVo>>() {
            @Override
            public void onResponse(Call<ApiResponse<TaskVo>> call, Response<ApiResponse<TaskVo>> response) {
                // Only responses that ResultMapper marks as successful reach the view, and any
                // other response produces no callback at all. A network failure, by contrast,
                // delivers null.
                if (ResultMapper.fromResponse(response).success) {
                    if (view != null) {
                        TaskVo task = response.body().getData();
                        // New-user tasks always report as a non-refresh load.
                        view.onTaskUpdated(task, false);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<TaskVo>> call, Throwable t) {
                if (view != null) {
                    // A failed request still notifies the view, passing a null task, so the
                    // listener must accept null.
                    view.onTaskUpdated(null, false);
                }
            }
        });
    }


    public void loadTasks(Context context, boolean isRefresh,boolean isInLiveRoom) {

        // A pending push task is completed first once notifications are allowed
        if (TaskActionHandler.pushPending) {
            boolean notificationOpen = NotificationUtils.isNotificationAllowed(context);
            if (notificationOpen) {
                completePushTask();
                return;
            }
        }
        // isInLiveRoom selects the room variant of the task page, which passes the fixed "room"
        // argument. Both branches deliver results the same way and forward isRefresh unchanged.
        if (isInLiveRoom) {
             Call<ApiResponse<TaskVo>> call = ApiHolder.getInstance().getService(QXApi.class)
                             .getLiveRoomTaskPage(ServiceConfig.getInstance().getConSource().getAuthToken(),"room");
            call.enqueue(new Callback<ApiResponse<TaskVo>>() {
                @Override
                public void onResponse(Call<ApiResponse<TaskVo>> call, Response<ApiResponse<TaskVo>> response) {
                    if (ResultMapper.fromResponse(response).success) {
                        if (view != null) {
                            TaskVo task = response.body().getData();
                            view.onTaskUpdated(task, isRefresh);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ApiResponse<TaskVo>> call, Throwable t) {

                }
            });
        }else{

            Call<ApiResponse<TaskVo>> call = ApiHolder.getInstance().getService(QXApi.class)
                            .getTaskPage(ServiceConfig.getInstance().getConSource().getAuthToken());
            call.enqueue(new Callback<ApiResponse<TaskVo>>() {
                @Override
                public void onResponse(Call<ApiResponse<TaskVo>> call, Response<ApiResponse<TaskVo>> response) {
                    if (ResultMapper.fromResponse(response).success) {
                        if (view != null) {
                            TaskVo task = response.body().getData();
                            view.onTaskUpdated(task, isRefresh);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ApiResponse<TaskVo>> call, Throwable t) {

                }

            });
        }
    }

    /**
     * Fire-and-forget report whose result and failure are both ignored. It is static, so it needs
     * no presenter or view.
     */
    public static void pushTask() {
        Call<ApiResponse> call = ApiHolder.getInstance().getService(QXApi.class).push_task(
                ServiceConfig.getInstance().getConSource().getAuthToken()
        );
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {

            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {

            }
        });
    }

    public static void completePushTask() {
        Call<ApiResponse> call = ApiHolder.getInstance().getService(QXApi.class).complete_push_task(
                ServiceConfig.getInstance().getConSource().getAuthToken()
        );
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // Any non-null body counts as completion, whatever status it carries inside.
                // Retrofit leaves body null for non-2xx responses, so those keep pushPending set.
                if (response.body() != null) {
                    TaskActionHandler.pushPending = false;
                    // Observers registered with NotificationCenter for this event id are told that
                    // the push task finished.
                    NotificationCenter.getInstance().notifyObservers(R.id.EVENT_TASK_SHOW_PUSH_SUCCESS);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                // On network failure only a toast with the error shows; the flag stays set, so the
                // next loadTasks tries again.
                ToastHelper.showLongText(t.getMessage());
            }
        });
    }


    @Override
    public void didReceivedNotification(int id, Object... args) {

    }
}
