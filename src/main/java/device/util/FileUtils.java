/*
 * Reads a whole file into a String, returning null on any exception while opening or reading.
 */
package device.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;

public class FileUtils {

	public static String readFile(File fileName, String encode){
		StringWriter writer = new StringWriter();
        InputStreamReader in = null;
        FileInputStream fis = null;
        try{                    
            fis = new FileInputStream(fileName);
            // A null or blank encoding falls back to the platform default charset; an unknown
            // charset name throws and so yields null.
            if (encode == null || "".equals(encode.trim())){
                in = new InputStreamReader(fis);
            } else {
                in = new InputStreamReader(fis,encode);
            }
            char[] buffer = new char[2048];
            int nchars = 0;
            while ((nchars = in.read(buffer)) != -1){
                writer.write(buffer,0,nchars);
            }
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }finally {
            // Closing the reader also closes the stream it wraps, so the stream is closed directly
            // only when the reader was never created.
            if (in != null){
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (fis != null){
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return writer.toString();
    }
}
