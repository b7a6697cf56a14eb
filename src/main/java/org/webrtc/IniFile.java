package org.webrtc;

import android.os.Build;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds the file as section name to key to value, all strings; numbers are parsed on each read,
 * not at load.
 */
public class IniFile {
  public static String TAG = "IniFile";
  public String filePath;

  /**
   * <tt>Pattern</tt> to parse a [section]
   */
  public Pattern _section = Pattern.compile("\\s*\\[([^]]*)\\]\\s*");

  /**
   * <tt>Pattern</tt> to parse a key=value
   */
  public Pattern _keyValue = Pattern.compile("\\s*([^=]*)=(.*)");

  /**
   * Map that holds the loaded configuration
   */
  public Map<String, Map<String, String>> _entries = new HashMap<String, Map<String, String>>();

  /**
   * Accessor method to get String value using section and key.
   *
   * @param sectionName the section name
   * @param name        the key
   * @param defvalue    default value, if null, then return null
   * @return the value as a string
   */
  public String getString(String sectionName, String name, String defvalue) {
    Map<String, String> section = _entries.get(sectionName);
    if (section == null) {
      return defvalue;
    }

    // A key present with an empty value returns the empty string, not defvalue.
    if (section.get(name) == null) return defvalue;
    return section.get(name);
  }

  /**
   * Accessor method to get the keys of a section.
   *
   * @param sectionName the section name
   * @return the key list
   */
  public Collection<String> getKeys(String sectionName) {
    // A missing section yields an empty set rather than null, unlike getSection.
    return _entries.getOrDefault(sectionName, new HashMap<>()).keySet();
  }

  /**
   * Accessor method to get <tt>Section</tt>
   *
   * @param sectionName the section name
   * @return the key map
   */
  public Map<String, String> getSection(String sectionName) {
    // Returns the internal map itself, or null if absent; edits to it change what the getters and
    // store see.
    return _entries.get(sectionName);
  }

  /**
   * Accessor method to get set of <tt>String</tt> keys that exist in
   * the <tt>HashMap</tt>.
   *
   */
  public Collection<String> getSections() {
    // Live key view: removing a name from it removes that whole section from _entries.
    return _entries.keySet();
  }

  /**
   * Accessor method to get int value using section and key
   *
   * @param sectionName the section name
   * @param name        the key
   * @param df          the default value to return if the key has not been defined
   * @return the number as an int
   */
  public int getInt(String sectionName, String name, int df) {
    Map<String, String> section = _entries.get(sectionName);
    if (section == null) {
      return df;
    }

    if (section.get(name) == null) return df;
    // Only absence gives df; a present value that is not an integer, such as "1.5", throws
    // NumberFormatException.
    return Integer.parseInt(section.get(name));
  }

  /**
   * get the long value of the specified name.
   *
   * @param sectionName the section name
   * @param name        the key
   * @param df          the default value to return if the key has not been defined
   * @return long value associted with the key
   */
  public long getLong(String sectionName, String name, long df) {
    Map<String, String> section = _entries.get(sectionName);
    if (section == null) {
      return df;
    }

    if (section.get(name) == null) return df;
    // Same rule as getInt: a non-numeric value throws instead of falling back to df.
    return Long.parseLong(section.get(name));
  }

  /**
   * get the double value of the specified name.
   *
   * @param sectionName the section name
   * @param name        the key
   * @param df          the default value to return if the key has not been defined
   * @return double value associted with the key
   */
  public double getDouble(String sectionName, String name, double df) {
    Map<String, String> section = _entries.get(sectionName);
    if (section == null) {
      return df;
    }
    if (section.get(name) == null) return df;
    // Same rule: an unparsable value throws NumberFormatException rather than returning df.
    return Double.parseDouble(section.get(name));
  }

  /**
   * get the float value of the specified name.
   * @param sectionName the section name
   * @param name        the key
   * @param df          the default value to return if the key has not been defined
   * @return float value associted with the key
   */
  public float getFloat(String sectionName, String name, float df) {
    Map<String, String> section = _entries.get(sectionName);
    if (section == null) {
      return df;
    }

    if (section.get(name) == null) return df;
    return Float.parseFloat(section.get(name));
  }

  /**
   * <p>
   * load from the passed config file.
   *
   * @param filePath The config file
   */
  public void load(String filePath) {
    // Merges into the existing _entries without clearing them; a read error is only logged,
    // keeping every line parsed before it.
    try (BufferedReader reader = new BufferedReader(new FileReader(filePath))) {
      String line;
      String currentSection = null;

      while ((line = reader.readLine()) != null) {
        // A whole line like "  [video] " names section "video", and later keys go there until the
        // next header. Repeating a header merges into the same map.
        Matcher sectionMatch = _section.matcher(line);
        if (sectionMatch.matches()) {
          // we have a matching setion...
          currentSection = sectionMatch.group(1).trim();
          continue;
        }

        // if we have no section, then skip
        if (currentSection == null) {
          continue;
        }

        // match the keyValue Pattern
        Matcher keyValueMatch = _keyValue.matcher(line);
        // The key is the text before the first '=' and the value is everything after, so "a = b=c"
        // gives key "a" and value "b=c". Lines without '=' are dropped.
        if (keyValueMatch.matches()) {
          String key = keyValueMatch.group(1).trim();
          String value = keyValueMatch.group(2).trim();

          // add to the section
          // we do not duplicate the key, but overwrite it
          Map<String, String> section = _entries.get(currentSection);
          // A header with no key lines never creates a section, so that section is absent after
          // load.
          if (section == null) {
            _entries.put(currentSection, section = new HashMap<String, String>());
          }
          section.put(key, value);
        }
      }
    } catch (IOException e) {
      Logging.e(TAG, "load file error: " + e.toString());
    }
  }

  public IniFile(String levelDirectory) throws IOException {
    this.filePath = levelDirectory;
    // The file is created first so that load does not fail on a new path; a newly created file
    // loads as empty.
    initFile(filePath);
    load(filePath);
  }

  // initiate the ini file
  public void initFile(String path) {
    File inifile = new File(path);
    if (!(inifile.exists()) || inifile.isDirectory()) {
      try {
        inifile.createNewFile();
        new FileOutputStream(inifile, true).close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  // put value for a writable object
  public void putValue(String section, String key, Object value) {
    // Missing sections are created on demand; String.valueOf stores a null value as the text
    // "null".
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      // put(k,v) return V: value, previous value, or null, if no previous
      _entries.computeIfAbsent(section, sectionKey -> new HashMap<String, String>())
          .put(key, String.valueOf(value));
    }
  }

  // remove a section
  public Map<String, String> removeSection(String section) {
    // Returns the removed key map, or null if the section did not exist.
    return _entries.remove(section);
  }

  // write the entries to the given stream
  public void store(OutputStream out, String comments) throws IOException {
    // Writes UTF-8; the stream is closed when store returns.
    store(new BufferedWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8)), comments);
  }

  public void store(Writer writer, String comments) throws IOException {
    // An already buffered writer is reused rather than wrapped again. Either way
    // try-with-resources closes it, and with it the caller's writer.
    try (BufferedWriter bufferedWriter =
        (writer instanceof BufferedWriter) ? (BufferedWriter) writer : new BufferedWriter(writer)) {
      doStore(bufferedWriter, comments);
    }
  }

  private void doStore(BufferedWriter out, String comments) throws IOException {
    writeComments(out, comments);
    // iterate items
    for (Map.Entry<String, Map<String, String>> entry : _entries.entrySet()) {
      // Sections and keys come out in HashMap order, not file order. Load trims keys and values,
      // so surrounding spaces in a value do not survive a reload.
      out.write("[" + entry.getKey() + "]");
      out.newLine();
      // entry.getValue(),entry.getKey() ,value is Map
      for (Map.Entry<String, String> items : entry.getValue().entrySet()) {
        out.write(items.getKey() + " = ");
        out.write(items.getValue().toString());
        out.newLine();
      }
      out.newLine();
    }
  }

  public static void writeComments(BufferedWriter bw, String comments) throws IOException {
    if (comments != null) {
      // ignore comment writing
      bw.write("#");
      bw.newLine();
    }
  }

  // read a whole file into one string, lines joined without separators
  public static String readConfigFile(String filepath) {
    Logging.d(TAG, "read config file, path: " + filepath);
    StringBuilder builder = new StringBuilder();
    // Any failure is logged and the text read so far is returned, so the result may be empty.
    try (BufferedReader reader = new BufferedReader(new FileReader(filepath))) {
      String content;
      while ((content = reader.readLine()) != null) {
        builder.append(content);
      }
    } catch (Exception e) {
      Logging.d(TAG, "read config error: " + e.toString());
    }
    return builder.toString();
  }

  public static void writerConfigFile(String text, String host) {
    // A null text leaves the file untouched.
    if (text == null) {
      return;
    }

    // Encodes with the platform default charset and overwrites host from the start, since the
    // stream is not opened in append mode.
    byte[] bt = text.getBytes();
    try (FileOutputStream out = new FileOutputStream(host)) {
      out.write(bt);
    } catch (Exception e) {
      Logging.e(TAG, "write error:" + e.toString());
    }
  }
}
