package app.log6;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPOutputStream;

import mqtt.MqttProtocol;
import mqtt.MqttProtocolV4;

public class TopicUtils {

    public static void gzipFile(File source, boolean delete) throws IOException {
        FileInputStream fis = new FileInputStream(source);
        FileOutputStream fos = new FileOutputStream(source.getPath() + "");
        GZIPOutputStream gzipOs = new GZIPOutputStream(fos);
        byte[] buffer = new byte[1024];
        int len;
        while((len=fis.read(buffer, 0, buffer.length))!=-1){
            gzipOs.write(buffer, 0, len);
        }
        gzipOs.finish();
        gzipOs.flush();
        gzipOs.close();
        fis.close();
        fos.flush();
        fos.close();
        if(delete) {
            source.delete();
        }
    }

    public static void validateTopic(String topic, boolean wildCardAllowed) {
        byte[] bytes;
        try {
            bytes = topic.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e.getMessage());
        }

        if(bytes.length >= 1 && bytes.length <= '\uffff') {
            if(wildCardAllowed) {
                if(!equalsAny(topic, new String[]{"#", "+"})) {
                    int count = 0;
                    if(!isEmpty(topic) && !isEmpty("")) {
                        int index;
                        for(index = 0; (index = topic.indexOf("#", index)) != -1; ++index) {
                            ++count;
                        }
                    }

                    if(count > 1 || topic.contains("#") && !topic.endsWith("/#")) {
                        throw new IllegalArgumentException("Invalid usage of multi-level wildcard in topic string: " + topic);
                    }

                    char singleWildCardChar = "+".charAt(0);
                    char topicLevelSeparatorChar = "/".charAt(0);
                    char[] chars = topic.toCharArray();
                    int len = chars.length;

                    for(int i = 0; i < len; ++i) {
                        char c1 = i - 1 >= 0?chars[i - 1]:0;
                        char c2 = i + 1 < len?chars[i + 1]:0;
                        if(chars[i] == singleWildCardChar && (c1 != topicLevelSeparatorChar && c1 != 0 || c2 != topicLevelSeparatorChar && c2 != 0)) {
                            throw new IllegalArgumentException(String.format("Invalid usage of single-level wildcard in topic string \'%s\'!", new Object[]{topic}));
                        }
                    }
                }
            } else if(containsAnyChar(topic, "")) {
                throw new IllegalArgumentException("The topic name MUST NOT contain any wildcard characters (#+)");
            }

        } else {
            throw new IllegalArgumentException(String.format("Invalid topic length, should be in range[%d, %d]!", new Object[]{Integer.valueOf(1), Integer.valueOf(65535)}));
        }
    }

    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    public static boolean equalsAny(CharSequence cs, CharSequence[] searchStrings) {
        boolean ret = false;

        for (CharSequence searchString : searchStrings) {
            ret = ret || searchString.equals(cs);
        }

        return ret;
    }

    public static boolean containsAnyChar(CharSequence cs, CharSequence searchChars) {
        char[] chars = ((String) searchChars).toCharArray();
        if(!isEmpty(cs) && chars != null && chars.length != 0) {
            int csLength = cs.length();
            int searchLength = chars.length;
            int csLast = csLength - 1;
            int searchLast = searchLength - 1;

            for(int i = 0; i < csLength; ++i) {
                char ch = cs.charAt(i);

                for(int j = 0; j < searchLength; ++j) {
                    if(chars[j] == ch && (!Character.isHighSurrogate(ch) || j == searchLast || i < csLast && chars[j + 1] == cs.charAt(i + 1))) {
                        return true;
                    }
                }
            }

            return false;
        } else {
            return false;
        }
    }

    /**
     * create MqttProtocol instance
     *
     * @param protocolVersion
     * the protocol version
     * @return instance of MqttProtocol
     */
    public static MqttProtocol createProtocol(int protocolVersion) {
        if (protocolVersion == 4 || protocolVersion == 5) {
            return new MqttProtocolV4(protocolVersion);
        } else {
            return new MqttProtocol(protocolVersion);
        }
    }

    public static boolean isClassPresent(String name) {
        boolean result = false;
        try {
            Class.forName(name);
            result = true;
        } catch (ClassNotFoundException e) {
        }
        return result;
    }

}
