/*
 * Base for messages that carry a tag, an integer code starting at 0 and an extra string starting
 * empty; each subclass reports its kind through getType.
 */
package message;

public abstract class BaseMessage2 
{	
    public String tag;
	public int code = 0;
    public String extra = "";

	public String getTag()
    {
		return tag;
	}
	
	public void setTag(String msgTag)
    {
		tag = msgTag;
	}

	public void setCode(int errorCode)
    {
		code = errorCode;
	}
	
	public int getCode()
    {
		return code;
	}

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }

    abstract public int getType();

}
