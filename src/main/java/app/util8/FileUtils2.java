/*
 * Reads a whole text file as UTF-8 and returns its lines joined with the line breaks removed, so a
 * file holding "a\nb" comes back as "ab".
 */
package app.util8;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public final class FileUtils2 {

    public static String readFileText(String dir, String file) {
        StringBuilder builder = new StringBuilder();
        BufferedReader br = null;
        try {
            File f = new File(dir, file);
            // A missing file yields null, while a read failure after opening yields whatever text
            // was gathered so far, possibly the empty string.
            if (!f.exists()) return null;

            br = new BufferedReader(new InputStreamReader(
                    new FileInputStream(f), "UTF-8"));
            String line;
            while ((line = br.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            //Ignored
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Throwable e) {
                    //Ignored
                }
            }
        }

        return builder.toString();
    }

}
