/*
 * Static wrappers that forward drawable inflation and configuration queries straight to the
 * platform calls.
 */
package drawable;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DrawableCompat {

    /**
     * Creates a drawable from the parser's current XML element, applying the given theme.
     */
    public static Drawable createFromXml(Resources r, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme) throws IOException, XmlPullParserException {
        return Drawable.createFromXmlInner(r, parser, attrs, theme);
    }

    /**
     * Returns the configuration-change mask of the typed attributes.
     */
    public static int getChangingConfigurations(TypedArray attrs) {
        return attrs.getChangingConfigurations();
    }

    /**
     * Inflates an existing drawable in place from the XML with the theme.
     */
    public static void inflateDrawable(Drawable drawable, Resources r, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme) throws IOException, XmlPullParserException {
        drawable.inflate(r, parser, attrs, theme);
    }
}
