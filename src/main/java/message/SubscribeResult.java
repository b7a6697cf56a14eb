/*
 * Result of one protocol call: the returned content and the subscribe id of the protocol it
 * belongs to. Both stay null until set, and toString prints them for logging.
 */
package message;

/**
 * 该类为每条协议调用的结果回调
 */
public class SubscribeResult
{
    //该协议调用结果返回的返回内容
    public String mContent;
    //该结果返回是属于哪一个协议
    public String mSubscribeId;

    public void setContent(String content)
    {
        mContent = content;
    }

    public void setSubscribeId(String subscribeId)
    {
        mSubscribeId = subscribeId;
    }

    @Override
    public String toString()
    {
        return "SubscribeResult{" +
                "mSubscribeId='" + mSubscribeId + '\'' +
                ", mContent='" + mContent + '\'' +
                '}';
    }
}
