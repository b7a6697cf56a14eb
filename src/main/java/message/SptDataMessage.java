/*
 * Message holding a protocol's content, description, unique global id and the id of the calling
 * app, all null until set. getType always returns the same fixed value for this class. toString
 * lists all four fields for logging and prints unset ones as null.
 */
package message;

public class SptDataMessage extends BaseMessage2
{
    //协议内容
    public String mContent;
    //协议描述
    public String mDescription;
    //协议唯一标识
    public String mGlobalID;
    //调用该主动协议应用端APPID
    public String mAppID;

    @Override
    public int getType()
    {
        return 4103;
    }

    public String getGlobalID()
    {
        return mGlobalID;
    }

    public void setAppID(String mAppID)
    {
        this.mAppID = mAppID;
    }

    public void setContent(String mContent)
    {
        this.mContent = mContent;
    }

    public void setDescription(String mDescription)
    {
        this.mDescription = mDescription;
    }

    public void setGlobalID(String mGlobalID)
    {
        this.mGlobalID = mGlobalID;
    }

    @Override
    public String toString()
    {
        return "SptDataMessage{" +
                "mGlobalID='" + mGlobalID + '\'' +
                ", mContent='" + mContent + '\'' +
                ", mDescription='" + mDescription + '\'' +
                ", mAppID='" + mAppID + '\'' +
                '}';
    }
}
