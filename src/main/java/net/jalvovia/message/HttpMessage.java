/*
 * Read-only message view: header lookup, header names and raw content.
 */
package net.jalvovia.message;

import java.util.Iterator;

public interface HttpMessage {

	boolean containsHeader(String name);
	
	Iterator<String> headerNames();
	
	byte[] getContent();

	String getHeader(String name);
}
