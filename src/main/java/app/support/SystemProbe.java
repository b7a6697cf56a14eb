/*
 * Builds JSON strings for chosen system properties and network interfaces, and checks whether a
 * text appears in class loaders' dex paths, which isXposedInstalled uses with "XposedBridge.jar".
 * wrapForJson is the shared converter. collectionToJson, arrayToJson and mapToJson call it for
 * each element, and it calls them back for nested containers, so nesting converts recursively.
 * Most failures are swallowed, so callers get empty results, "" or false instead of exceptions.
 */
package app.support;

import android.content.Context;
import android.text.TextUtils;

import dalvik.system.BaseDexClassLoader;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemProbe {


    public static String getSystemPropertiesJson() {
        return mapToJson(getSystemProperties()).toString();
    }

    public static String getNetworkInterfacesJson(Context context) {
        // A null context gives "" rather than an empty JSON array.
        if (context == null) return "";
        List<String> interfaceList = new ArrayList();
        try {
            Enumeration networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (true) {
                if (!networkInterfaces.hasMoreElements()) {
                    break;
                }
                NetworkInterface networkInterface = (NetworkInterface) networkInterfaces.nextElement();
                if (!networkInterface.isLoopback()) {
                    // An interface is listed only when this returns non-empty text other than
                    // twelve zeros.
                    String normalizeMac = normalizeMac("");
                    if (!normalizeMac.isEmpty()) {
                        if (!normalizeMac.equals("000000000000")) {
                            Enumeration inetAddresses = networkInterface.getInetAddresses();
                            // 取第一个长度小于15的非回环地址，没有则为空
                            String hostAddress = "";
                            while (true) {
                                if (!inetAddresses.hasMoreElements()) {
                                    break;
                                }
                                InetAddress inetAddress = (InetAddress) inetAddresses.nextElement();
                                if (!inetAddress.isLoopbackAddress()) {
                                    String address = inetAddress.getHostAddress();
                                    if (address.length() < 15) {
                                        hostAddress = address;
                                        break;
                                    }
                                }
                            }
                            interfaceList.add(networkInterface.getDisplayName() + "," + hostAddress + "," + normalizeMac);
                        }
                    }
                }
            }
        } catch (Throwable th) {
        }
        // Any error while walking the interfaces stops the loop. The entries gathered up to that
        // point are still returned.
        return collectionToJson(interfaceList).toString();
    }

    public static JSONArray arrayToJson(Object object) throws JSONException {
        JSONArray json;
        if (object.getClass().isArray()) {
            // java.lang.reflect.Array handles primitive and object arrays alike. A null argument
            // throws NullPointerException at getClass.
            int length = Array.getLength(object);
            json = new JSONArray();
            for (int value = 0; value < length; value++) {
                json.put(wrapForJson(Array.get(object, value)));
            }
        } else {
            throw new JSONException("Not a primitive data: " + object.getClass());
        }
        return json;
    }

    public static JSONArray collectionToJson(Collection collection) {
        JSONArray json = new JSONArray();
        if (collection != null) {
            for (Object value : collection) {
                json.put(wrapForJson(value));
            }
        }
        return json;
    }

    public static JSONObject mapToJson(Map<?, ?> map) {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                // A key that is not a String, or a null key, throws. The outer catch then ends the
                // loop and keeps only the entries already put.
                String key = (String) entry.getKey();
                if (key == null) {
                    throw new NullPointerException("key == null");
                }
                try {
                    json.put(key, wrapForJson(entry.getValue()));
                } catch (JSONException ignored) {
                }
            }
        } catch (Exception exception) {
        }
        return json;
    }

    public static boolean isLoadedFromPath(ClassLoader classLoader, String content) {
        try {
            if (classLoader == null) {
                return false;
            }

            // Only a BaseDexClassLoader has the pathList field read below, so any other loader
            // returns false.
            if (!(classLoader instanceof BaseDexClassLoader)) {
                return false;
            }

            Class<?> pathListClass = Class.forName("dalvik.system.DexPathList");
            Class<?> elementClass = Class.forName("dalvik.system.DexPathList$Element");
            Method elementToString = elementClass.getMethod("toString");

            Field dexElementsField = pathListClass.getDeclaredField("dexElements");
            dexElementsField.setAccessible(true);

            Field pathListField = BaseDexClassLoader.class.getDeclaredField("pathList");
            pathListField.setAccessible(true);

            // Reads the loader's private pathList and then its dexElements array. Each element's
            // toString is then matched as a substring, and any reflection failure returns false.
            Object pathList = pathListField.get(classLoader);
            Object[] dexElements = (Object[]) dexElementsField.get(pathList);

            for (Object element : dexElements) {
                String elementStr = (String) elementToString.invoke(element);
                if (elementStr == null) {
                    continue;
                }

                if (elementStr.contains(content)) {
                    return true;
                }
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    public static boolean isClassPathContaining(String content) {
        try {
            // Four loaders are checked in order: the system loader, its parent, this class's
            // loader, and that loader's parent. A null parent is handled by the null check in
            // isLoadedFromPath.
            ClassLoader systemClassLoader = ClassLoader.getSystemClassLoader();
            if (isLoadedFromPath(systemClassLoader, content)) {
                return true;
            }

            if (isLoadedFromPath(systemClassLoader.getParent(), content)) {
                return true;
            }

            ClassLoader sdkClassLoader = SystemProbe.class.getClassLoader();
            if (isLoadedFromPath(sdkClassLoader, content)) {
                return true;
            }

            if (isLoadedFromPath(sdkClassLoader.getParent(), content)) {
                return true;
            }

            return false;
        } catch (Exception ignored) {
            return false;
        }
    }

    public static Object wrapForJson(Object value) {
        if (value == null) {
            return null;
        }

        // The order matters. JSON types pass through unchanged. Collections, arrays and maps are
        // converted recursively, and boxed primitives and String are returned as they are.
        if (value instanceof JSONArray || value instanceof JSONObject) {
            return value;
        }

        try {
            if (value instanceof Collection) {
                return collectionToJson((Collection) value);
            }

            if (value.getClass().isArray()) {
                return arrayToJson(value);
            }

            if (value instanceof Map) {
                return mapToJson((Map) value);
            }

            if (value instanceof Boolean ||
                    value instanceof Byte ||
                    value instanceof Character ||
                    value instanceof Double ||
                    value instanceof Float ||
                    value instanceof Integer ||
                    value instanceof Long ||
                    value instanceof Short ||
                    value instanceof String) {
                return value;
            }

            // Other java.* types become their toString text, so a BigDecimal 1.5 becomes "1.5".
            // Any other type gives null. A class with no package throws here, and the catch also
            // gives null.
            if (value.getClass().getPackage().getName().startsWith("java.")) {
                return value.toString();
            }

            return null;
        } catch (Exception ignored) {
            return null;
        }
    }

    public static String normalizeMac(String mac) {
        if (mac == null || mac.isEmpty()) return "";
        // For example, "AA:BB:CC:00:11:22" becomes "aabbcc001122".
        mac = mac.replaceAll(":", "").toLowerCase();
        return mac;
    }

    public static String getXposedFlag() {
        // Returns "1" when the jar is found on a checked class path and "0" otherwise.
        return isXposedInstalled() ? "1" : "0";
    }
    public static HashMap<String, String> getSystemProperties() {
        HashMap<String, String> properties = new HashMap<>();
        try {
            ClassLoader classLoader = Context.class.getClassLoader();
            Class<?> systemPropertiesClass = classLoader.loadClass("android.os.SystemProperties");

            // SystemProperties.get(String) is static, so the class object passed to invoke below
            // is ignored as the receiver.
            Method get = systemPropertiesClass.getMethod("get", String.class);

            String[] propertyKeys = new String[]{
                    "ro.debuggable",
                    "ro.serialno",
                    "gsm.network.type",
                    "gsm.sim.state",
                    "sys.usb.state",
                    "net.dns1",
                    "net.hostname",
                    "net.eth0.gw",
                    "net.gprs.local-ip",
                    "http.proxy",
                    "http.agent"
            };
            get.setAccessible(true);
            for (int i = 0; i < propertyKeys.length; i++) {
                String key = propertyKeys[i];
                String value = ((String) get.invoke(systemPropertiesClass, key));
                // Null or empty values are skipped, so the map holds only properties that are set.
                // A failure stops the loop and keeps what was collected.
                if (value == null || value.isEmpty()) {
                    continue;
                }
                properties.put(key, value);
            }
        } catch (Exception ignored) {
        }
        return properties;
    }

    public static boolean isXposedInstalled() {
        return isClassPathContaining("XposedBridge.jar");
    }




    public static String getCpuModel(){
        try {
            List<String> lines = FileUtils2.readLines("/proc/cpuinfo");

            for (String line : lines) {
                // Only lines that split into exactly two parts count. A line whose value contains
                // a colon is skipped, and the first key matching "Processor" or "model name" wins.
                String[] kv = line.split(":");
                if (2 == kv.length) {
                    String key = kv[0].trim();
                    String val = kv[1].trim();
                    if (TextUtils.equals("Processor", key) || TextUtils.equals("model name", key)) {
                        return val;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned when no line matches or when reading fails.
        return "-";
    }
}
