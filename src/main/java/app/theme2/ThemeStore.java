/*
 * Maps theme ids to style names in a concurrent map, with a null-checked put and get around it.
 */
package app.theme2;

import app.config3.KeyValueStore;
import app.util7.LogUtil2;

import java.util.concurrent.ConcurrentHashMap;

public class ThemeStore implements KeyValueStore<String, String> {
    public ConcurrentHashMap<String,String> themes = new ConcurrentHashMap<>(1);
    public static String darkTheme="dark";
    public static String lightTheme="light";
    @Override
    public String put(String themeId, String styleName) {
        // ConcurrentHashMap rejects null keys and values, so null arguments are skipped and null
        // is returned; otherwise the previous style for the id is returned.
        if (themeId != null && styleName != null){
            LogUtil2.log("QyUi", "set themeName:", themeId, ",styleName:", styleName);
            return themes.put(themeId, styleName);
        }
        return null;
    }

    @Override
    public String get(String themeId) {
        // A null id returns null instead of reaching the map, which would throw.
        if(themeId != null) {
            return themes.get(themeId);
        } else {
            return null;
        }
    }
}
