// Stand-in for the maker's patched androidx.preference library (not served): a fragment's preference tree, its inflation from res/xml and its storage.
package androidx.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.Constructor;

/** Holds the screen a fragment shows, builds it from preference XML and stores values in the default SharedPreferences. */
public class PreferenceManager {
    private final Context mContext;
    private PreferenceScreen mPreferenceScreen;
    private PreferenceGroupAdapter mAdapter;

    public PreferenceManager(@NonNull Context context) {
        mContext = context;
    }

    /** The app's default store, named after its package. */
    public static SharedPreferences getDefaultSharedPreferences(@NonNull Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public Context getContext() {
        return mContext;
    }

    public PreferenceScreen getPreferenceScreen() {
        return mPreferenceScreen;
    }

    boolean setPreferences(PreferenceScreen screen) {
        if (screen == mPreferenceScreen) {
            return false;
        }
        mPreferenceScreen = screen;
        if (screen != null) {
            attach(screen);
        }
        return true;
    }

    @Nullable
    public <T extends Preference> T findPreference(@NonNull CharSequence key) {
        return mPreferenceScreen == null ? null : mPreferenceScreen.findPreference(key);
    }

    void attach(Preference preference) {
        preference.onAttachedToManager(this);
    }

    void setAdapter(PreferenceGroupAdapter adapter) {
        mAdapter = adapter;
    }

    void onPreferenceChanged(Preference preference) {
        if (mAdapter != null) {
            mAdapter.onPreferenceChanged(preference);
        }
    }

    void onHierarchyChanged() {
        if (mAdapter != null) {
            mAdapter.onHierarchyChanged();
        }
    }

    /**
     * Builds the tree from a preference XML. Tags without a package are androidx.preference
     * classes; others are full class names (the app's own preferences).
     */
    PreferenceScreen inflateFromResource(int xmlRes, @Nullable PreferenceScreen into) {
        try (XmlResourceParser parser = mContext.getResources().getXml(xmlRes)) {
            AttributeSet attrs = Xml.asAttributeSet(parser);
            int type;
            do {
                type = parser.next();
            } while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT);
            if (type != XmlPullParser.START_TAG) {
                throw new IllegalStateException("No start tag in preference XML " + xmlRes);
            }
            PreferenceScreen root = into != null ? into : (PreferenceScreen) create(parser.getName(), attrs);
            inflateChildren(parser, attrs, root);
            return root;
        } catch (Exception e) {
            // Every failure, including a tag whose class is not found, comes out as
            // IllegalStateException here. androidx.preference's inflater throws InflateException
            // instead.
            throw new IllegalStateException("Cannot inflate preference XML " + xmlRes, e);
        }
    }

    private void inflateChildren(XmlPullParser parser, AttributeSet attrs, PreferenceGroup parent) throws Exception {
        int depth = parser.getDepth();
        int type;
        while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
                && type != XmlPullParser.END_DOCUMENT) {
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            Preference preference = create(parser.getName(), attrs);
            parent.addPreference(preference);
            if (preference instanceof PreferenceGroup) {
                inflateChildren(parser, attrs, (PreferenceGroup) preference);
            } else {
                // Child tags under a plain preference are dropped. androidx.preference's inflater
                // turns intent and extra children into the preference's intent and extras.
                skip(parser);
            }
        }
    }

    private static void skip(XmlPullParser parser) throws Exception {
        int depth = parser.getDepth();
        int type;
        while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
                && type != XmlPullParser.END_DOCUMENT) {
            // nested tags under a plain preference (e.g. extras) are not preferences
        }
    }

    private Preference create(String tag, AttributeSet attrs) throws Exception {
        String className = tag.indexOf('.') < 0 ? "androidx.preference." + tag : tag;
        Class<?> cls = Class.forName(className, false, mContext.getClassLoader());
        Constructor<?> constructor = cls.getConstructor(Context.class, AttributeSet.class);
        return (Preference) constructor.newInstance(mContext, attrs);
    }
}
