/*
 * Message with headers and content that adds a mutable status code and text body.
 */
package net.jalvovia.message;

public class HttpResponse extends BaseHttpMessage implements MutableHttpResponse {
     
     public short statusCode;
     public String text;
     public String getText() {
		return text;
	}


	@Override
	public void setStatusCode(short statusCode) {
		this.statusCode = statusCode;
	}


	@Override
	public void setText(String text) {
		this.text = text;
	}

}
