/*
 * Reads device identifiers from the IdentifierManager class by looking up its static methods
 * reflectively, caching each Method after its first lookup, all behind one lazily created
 * process-wide instance. init must run before any getter, because every reflective call passes the
 * stored Context. Without it the call throws, the exception is caught and logged, and the getter
 * returns false or an empty string. getAAID, getVAID and getOAID first ask isSupported and return
 * an empty string on overseas builds. getGUID is the reverse: it answers only on overseas builds
 * and resolves the class itself without asking isSupported.
 */
package com.vivo.ai.gptagent.taskmanager.util;

import android.content.Context;

import com.vivo.identifier.IdentifierManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicInteger;

public class VivoIdentifierImpl {
    private static final String REFLECT_CLASS = "com.vivo.identifier.IdentifierManager";
    private Method mIsSupport;
    private Method mGetOAID;
    private Method mGetAAID;
    private Method mGetVAID;
    private Method mGetGUID;
    private Class<?> mIdentifierClass;
    private WeakReference<Context> mContext;
    /**
     * Volatile so that a thread passing the unsynchronized null check in getInstance sees a fully
     * constructed instance.
     */
    private static volatile VivoIdentifierImpl mInstance;
    public static final int MAX_REFLECT_COUNT = 3;
    /**
     * Counts assignments of mIdentifierClass; once it exceeds MAX_REFLECT_COUNT, isSupported and
     * getGUID stop trying and report no support.
     */
    private AtomicInteger sReflectCount = new AtomicInteger(0);
    private static final String TAG = "VivoIdentifierImpl";

    private VivoIdentifierImpl() {
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating an instance.
     */
    public static VivoIdentifierImpl getInstance() {
        if (mInstance == null) {
            synchronized (VivoIdentifierImpl.class) {
                if (mInstance == null) {
                    mInstance = new VivoIdentifierImpl();
                }
            }
        }

        return mInstance;
    }

    public void init(Context context) {
        // Held weakly so the singleton does not keep an Activity alive; if the Context is
        // collected, get() yields null and that null is what the reflective calls receive.
        mContext = new WeakReference<>(context);
    }

    public boolean isSupported() {
        boolean isSupport = false;
        try {
            if (mIdentifierClass == null) {
                if (sReflectCount.get() > MAX_REFLECT_COUNT) {
                    LogUtils.i(TAG, "not support identifier, because identifier not exsist");
                    return false;
                }
                mIdentifierClass = IdentifierManager.class;
                sReflectCount.getAndIncrement();
            }

            if (mIdentifierClass != null && mIsSupport == null) {
                // Resolved once and reused; a failed lookup throws NoSuchMethodException before
                // the assignment, so the field stays null and the next call retries.
                mIsSupport = mIdentifierClass.getMethod("isSupported", Context.class);
            }
            if (mIsSupport != null) {
                // The target is static, so the receiver is null; the Object result is unboxed, and
                // any exception from the lookup or the call leaves isSupport false.
                isSupport = (boolean) mIsSupport.invoke(null, mContext.get());
            }
        } catch (Exception e) {
            LogUtils.i(TAG, "getIsSupport failed " + e);
        }
        return isSupport;
    }

    public String getAAID() {
        if (SystemUtils.isOversea()) {
            return "";
        }
        String aaid = "";
        if (isSupported()) {
            try {
                if (mIdentifierClass != null) {
                    if (mGetAAID == null) {
                        mGetAAID = mIdentifierClass.getMethod("getAAID", Context.class);
                    }
                    if (mGetAAID != null) {
                        aaid = (String) mGetAAID.invoke(null, mContext.get());
                    }
                }
            } catch (Exception e) {
                LogUtils.i(TAG, "get aaid failed " + e);
            }
        }
        // A null from the reflective call becomes an empty string, so callers never receive null.
        return aaid != null ? aaid : "";
    }

    public String getVAID() {
        if (SystemUtils.isOversea()) {
            return "";
        }
        String vaid = "";
        if (isSupported()) {
            try {
                if (mIdentifierClass != null) {
                    if (mGetVAID == null) {
                        mGetVAID = mIdentifierClass.getMethod("getVAID", Context.class);
                    }
                    if (mGetVAID != null) {
                        vaid = (String) mGetVAID.invoke(null, mContext.get());
                    }
                }
            } catch (Exception e) {
                LogUtils.i(TAG, "get vaid failed " + e);
            }
        }
        return vaid != null ? vaid : "";
    }

    public String getOAID() {
        if (SystemUtils.isOversea()) {
            return "";
        }
        String oaid = "";
        if (isSupported()) {
            try {
                if (mIdentifierClass != null) {
                    if (mGetOAID == null) {
                        mGetOAID = mIdentifierClass.getMethod("getOAID", Context.class);
                    }
                    if (mGetOAID != null) {
                        oaid = (String) mGetOAID.invoke(null, mContext.get());
                    }
                }
            } catch (Exception e) {
                LogUtils.i(TAG, "get oaid failed " + e);
            }
        }
        return oaid != null ? oaid : "";
    }

    public void setSupport(boolean isSupport) {
    }

    public void setOAID(String oaid) {
    }

    public void setAAID(String aaid) {
    }

    public void setVAID(String vaid) {
    }

    public void setGUID(String guid) {
    }

    public void setGaid(String gaid) {
    }

    public String getGUID() {
        // Inverse of the other getters: returns an empty string unless the build is overseas.
        if (!SystemUtils.isOversea()) {
            return "";
        }

        String guid = "";
        try {
            if (mIdentifierClass == null) {
                if (sReflectCount.get() > MAX_REFLECT_COUNT) {
                    LogUtils.i(TAG, "not support identifier, because identifier not exsist");
                    return "";
                }
                mIdentifierClass = IdentifierManager.class;
                sReflectCount.getAndIncrement();
            }

            if (mIdentifierClass != null) {
                if (mGetGUID == null) {
                    mGetGUID = mIdentifierClass.getMethod("getGUID", Context.class);
                }
                if (mGetGUID != null) {
                    guid = (String) mGetGUID.invoke(null, mContext.get());
                }
            }
        } catch (Exception e) {
            LogUtils.i(TAG, "get guid failed " + e);
        }
        return guid != null ? guid : "";
    }
}
