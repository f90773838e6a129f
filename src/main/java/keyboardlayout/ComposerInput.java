/*
 * Gives keyboard builders a shared start: the constructor keeps the context, its resources and the
 * params object, and loadTemplate fills the params' key height, gaps and top and bottom paddings
 * from the first Keyboard element of an XML resource. The subclass then lays out keys into params
 * and implements build. Template values win over parent values, which win over whatever params
 * already held.
 */
package keyboardlayout;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.TypedValue;

import com.bralerix.inputmethod.keyboard.Keyboard;

import org.xmlpull.v1.XmlPullParser;

/**
 * Builds a keyboard into its params: a template (an XML Keyboard element) gives the key height
 * and gaps, the subclass lays out the keys and build() makes the keyboard.
 *
 * @param <P> the params the subclass lays out into
 */
public abstract class ComposerInput<P extends KeyboardParams> {
    protected final Context context;
    protected final Resources resources;
    protected final P params;

    protected ComposerInput(Context context, P params) {
        this.context = context;
        this.resources = context.getResources();
        this.params = params;
    }

    /**
     * Reads the template's Keyboard attributes (keyHeight, horizontalGap, verticalGap, paddings)
     * into params; what the template leaves out comes from parentParams when given.
     */
    public void loadTemplate(int xmlId, KeyboardParams parentParams, Object id) {
        // Left and right paddings are not taken from the parent, so they keep whatever params held
        // before.
        if (parentParams != null) {
            params.keyHeight = parentParams.keyHeight;
            params.horizontalGap = parentParams.horizontalGap;
            params.verticalGap = parentParams.verticalGap;
            params.topPadding = parentParams.topPadding;
            params.bottomPadding = parentParams.bottomPadding;
        }
        XmlResourceParser parser = resources.getXml(xmlId);
        try {
            int event;
            // Parsing stops at the first Keyboard start tag; a template without one leaves params
            // as the parent copy set them.
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && "Keyboard".equals(parser.getName())) {
                    params.keyHeight = readDimension(parser, "keyHeight", params.keyHeight);
                    params.horizontalGap = readDimension(parser, "horizontalGap", params.horizontalGap);
                    params.verticalGap = readDimension(parser, "verticalGap", params.verticalGap);
                    params.topPadding = readDimension(parser, "topPadding", params.topPadding);
                    params.bottomPadding = readDimension(parser, "bottomPadding", params.bottomPadding);
                    break;
                }
            }
        } catch (Exception e) {
            // XML, I/O and number format errors from readDimension all surface as this unchecked
            // exception, and the finally block still closes the parser.
            throw new IllegalStateException("bad keyboard template", e);
        } finally {
            parser.close();
        }
    }

    private int readDimension(XmlResourceParser parser, String name, int defValue) {
        // A reference such as a dimen resource is resolved to pixels first; only a literal
        // attribute string reaches the parsing below.
        int resId = parser.getAttributeResourceValue(null, name, 0);
        if (resId != 0) {
            return resources.getDimensionPixelSize(resId);
        }
        String value = parser.getAttributeValue(null, name);
        if (value == null) {
            return defValue;
        }
        // "dip" is rewritten to "dp" so one branch converts both: "48dip" becomes 48 times the
        // display density, truncated to int. A value in px or with no unit is read as plain
        // pixels, so "12.7px" gives 12; any other unit makes parseFloat throw.
        if (value.endsWith("dip")) {
            value = value.substring(0, value.length() - 3) + "dp";
        }
        if (value.endsWith("dp")) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    Float.parseFloat(value.substring(0, value.length() - 2)),
                    resources.getDisplayMetrics());
        }
        if (value.endsWith("px")) {
            value = value.substring(0, value.length() - 2);
        }
        return (int) Float.parseFloat(value);
    }

    public abstract Keyboard build();
}
