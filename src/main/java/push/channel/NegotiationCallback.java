/*
 * Receives the reply to the signed channel-negotiation request that a NegotiationTask sends. It
 * forwards a channel code and a dual-channel flag to the task's callback, and skips the call when
 * that callback is null.
 */
package push.channel;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class NegotiationCallback implements Callback {

  /**
   * Logs, then falls back to the original push app on a single channel.
   */
  @Override
  public void onFailure(Call call, IOException e) {
    e.printStackTrace();
    if (task.callback != null) {
      task.callback.onPushAppResult(task.context, String.valueOf(task.originPushApp), false);
    }
  }

  @Override
  public void onResponse(Call call, Response response) throws IOException {
    // The HTTP status is not inspected. A body without data.push_app or data.dual_channel falls
    // back to originPushApp and false through PushSupport's parsers.
    String result = response.body().string();
    int pushType = PushSupport.getPushApp(result, task.originPushApp);
    boolean isDualChannel = PushSupport.isDualChannel(result);

    if (task.callback != null) {
      task.callback.onPushAppResult(task.context, String.valueOf(pushType), isDualChannel);
    }
  }

  public final NegotiationTask task;

  public NegotiationCallback(NegotiationTask task) {
    this.task = task;
  }
}
