/*
 * Builds a VectorDrawable from an XML resource and, on every draw, reflectively calls
 * setNightMode(0) on the canvas before the normal vector drawing runs. createFromResource moves
 * the parser to the root element, inflates a fresh instance from it and gives null when parsing or
 * reading fails.
 */
package com.torviria.widget.vgearseekbar;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.VectorDrawable;
import android.util.AttributeSet;
import android.util.Xml;

import com.torviria.core.utils.VReflectionUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 绘制时关闭画布的夜间模式，避免颜色受黑暗模式影响
 */
public class SafeVectorDrawable extends VectorDrawable {
    /**
     * 从Xml资源创建，解析失败时返回null
     */
    public static SafeVectorDrawable createFromResource(Resources resources, int id) {
        try {
            XmlPullParser parser = resources.getXml(id);
            AttributeSet attrs =
                    Xml.asAttributeSet(parser);
            int type;
            // Skips the prolog so the parser sits on the root element; an empty document stops the
            // loop at END_DOCUMENT instead of spinning.
            while ((type=parser.next()) != XmlPullParser.START_TAG &&
                    type != XmlPullParser.END_DOCUMENT) {
                // 跳到第一个开始标签
            }
            SafeVectorDrawable safeVectorDrawable = new SafeVectorDrawable();
            // The attribute set wraps the same parser, so inflate reads the root element's
            // attributes from the position reached above.
            safeVectorDrawable.inflate(resources, parser, attrs);
            return safeVectorDrawable;
        } catch (XmlPullParserException e) {
        } catch (IOException e) {
        }
        // Reached only after an XmlPullParserException or IOException; runtime exceptions thrown
        // by inflate are not caught and propagate to the caller.
        return null;
    }

    @Override
    public void draw(Canvas canvas) {
        try {
            // NoSuchMethodError and any Exception from the reflective call are swallowed, so
            // super.draw below still runs when the call fails.
            VReflectionUtils.invokeMethod(canvas, "setNightMode", new Class[]{int.class}, new Object[]{0});
        } catch (NoSuchMethodError ignored) {
         }catch (Exception ignored){

        }
        super.draw(canvas);
    }
}
