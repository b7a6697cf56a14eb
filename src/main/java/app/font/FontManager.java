/*
 * Loads typefaces from the app's assets and caches them twice: by font name for the raw asset, and
 * by name plus style for the styled result. getTypeface first checks the styled cache, then falls
 * back to loadTypeface and derives the bold or italic variant with applyStyle. fontKey is
 * overwritten on every lookup, so each lookup relies on no other call changing it in the meantime.
 */
package app.font;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.airbnb.lottie.model.MutablePair;

import java.util.HashMap;
import java.util.Map;

import com.airbnb.lottie.utils.Logger;

public class FontManager {

    /**
     * 字体名与样式组成的缓存key
     */
    public final MutablePair<String> fontKey = new MutablePair<>();
    /**
     * by缓存key匹配typeface
     */
    public final Map<MutablePair<String>, Typeface> typefaceByKey = new HashMap<>();
    /**
     * by字体名匹配typeface
     */
    public final Map<String, Typeface> typefaceByName = new HashMap<>();

    /**
     * asset管理器
     */
    public final AssetManager assetManager;
    /**
     * 字体文件扩展名
     */
    public String fileExtension = ".ttf";

    public FontManager(Drawable.Callback callback, com.airbnb.lottie.FontAssetDelegate delegate) {
        if (!(callback instanceof View)) {
            Logger.warning("LottieDrawable must be inside of a view for images to work.");
            // Without a View there is no Context to take assets from, so assetManager stays null.
            assetManager = null;
            return;
        }
        assetManager = ((View) callback).getContext().getAssets();
    }

    /**
     * 设置字体代理（空实现）
     *
     * @param delegate 代理
     */
    public void setDelegate(com.airbnb.lottie.FontAssetDelegate delegate) {

    }

    /**
     * 根据字体名称获取Typeface
     *
     * @param name 字体名称
     * @return 字体名称对应的Typeface
     */
    public final Typeface loadTypeface(String name) {
        Typeface typeface = typefaceByName.get(name);
        if (typeface != null) {
            return typeface;
        }
        // Example: name "Roboto" with the default extension loads "fonts/Roboto.ttf".
        String fontPath = "fonts/" + name + fileExtension;
        typeface = Typeface.createFromAsset(assetManager, fontPath);
        typefaceByName.put(name, typeface);
        return typeface;
    }

    /**
     * 获取字体名与样式对应的Typeface
     *
     * @param fontName 字体名称
     * @param style    字体样式
     * @return 应用样式后的Typeface
     */
    public Typeface getTypeface(String fontName, String style) {
        // The shared key is reused for lookups, so no pair is allocated when the cache hits.
        fontKey.set(fontName, style);

        //查找缓存
        Typeface typeface = typefaceByKey.get(fontKey);
        if (typeface != null) {
            return typeface;
        }

        //加载字体并应用样式
        typeface = loadTypeface(fontName);
        typeface = applyStyle(typeface, style);
        // A fresh pair is stored because fontKey changes on the next call, and a map key that
        // changes after insertion would no longer be found.
        MutablePair<String> storedKey = new MutablePair<>();
        storedKey.set(fontName, style);
        typefaceByKey.put(storedKey, typeface);
        return typeface;
    }


    /**
     * 根据样式名中的Italic/Bold改变字体的style
     *
     * @param typeface 原Typeface，style已相同时不变
     * @param style    样式名
     * @return 设置后Typeface
     */
    public final Typeface applyStyle(Typeface typeface, String style) {
        // The matching is case-sensitive: "Bold Italic" gives BOLD_ITALIC, while "bold" or
        // "Medium" give NORMAL.
        boolean italic = style.contains("Italic");
        boolean bold = style.contains("Bold");
        int typefaceStyle = Typeface.NORMAL;
        if (italic && bold) {
            typefaceStyle = Typeface.BOLD_ITALIC;
        } else if (italic) {
            typefaceStyle = Typeface.ITALIC;
        } else if (bold) {
            typefaceStyle = Typeface.BOLD;
        }

        // Returning the same instance when the style already matches avoids creating a new
        // Typeface.
        if (typeface.getStyle() == typefaceStyle) {
            return typeface;
        } else {
            return Typeface.create(typeface, typefaceStyle);
        }
    }

}
