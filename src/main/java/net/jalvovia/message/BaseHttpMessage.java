/*
 * Basic message holding raw byte content and headers. The header map ignores case, so
 * "Content-Type" and "content-type" name one header, and setHeader replaces an existing value.
 */
package net.jalvovia.message;

import java.util.Collections;
import java.util.Iterator;
import java.util.TreeMap;

public class BaseHttpMessage implements MutableHttpMessage {
   
    public byte[] content;
    public TreeMap<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
   
    @Override
    public void setHeader(String name, String value) {
	headers.put(name, value);

    }
    
    
    @Override
   	public boolean containsHeader(String name) {
   		return headers.containsKey(name);
   	}
       
    @Override
       public Iterator<String> headerNames() {
   		// The iterator is read-only; calling remove on it throws.
   		return Collections.unmodifiableSet(headers.keySet()).iterator();
       }

   	@Override
   	public byte[] getContent() {
   		return content;
   	}
   	
   	@Override
   	public String getHeader(String name) {
   		String value = headers.get(name);
   		// A missing header reads as "", so use containsHeader to tell absent from empty.
   		return value == null ? "" : value;
   	}

}
