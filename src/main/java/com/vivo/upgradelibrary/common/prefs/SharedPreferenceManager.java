/*
 * Gives the library one process-wide wrapper around a single Android SharedPreferences file,
 * opened from the context held by ModuleBridge. The holder class builds the wrapper on the first
 * getManager call, so ModuleBridge must already have a context by then. Reads go straight to the
 * preferences object with caller-supplied defaults. Each put method opens its own editor, writes
 * one key and hands the editor to commitEditor, which applies or commits it. Callers who want
 * several keys written together can take edit(), fill the editor and pass it to commitEditor
 * themselves.
 */
package com.vivo.upgradelibrary.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;

import java.util.Set;

public final class SharedPreferenceManager {

    private SharedPreferenceManager() {
    }

    /**
     * 采用单例模式，获取SharePreferenceImpl的实例
     *
     * @return SharePreferenceImpl
     */
    public static SharePreferenceImpl getManager() {
        // The first call loads InstanceHolder, whose static initializer builds the wrapper; JVM
        // class initialization runs it once even with concurrent callers.
        return InstanceHolder.instance;
    }

    /**
     * 使用内部类实现单例模式，保证线程安全
     */
    private static final class InstanceHolder {
        private static SharePreferenceImpl instance = new SharePreferenceImpl();
    }

    /**
     * SharedPreferences包装工具类，减少调用方代码量
     */
    public static final class SharePreferenceImpl {
        /**
         * Stays null if the constructor skips opening the file; the get methods check for that and
         * throw.
         */
        private SharedPreferences prefs;
        /**
         * Chooses apply() over commit() in commitEditor.
         */
        private boolean useApply;

        private SharePreferenceImpl() {
            useApply = false;
            Context context = ModuleBridge.getInstance().getContext();
            String preferenceName = "vivo_upgrade_prefs";
            // preferenceName is a fixed non-empty literal, so this branch runs: prefs is opened in
            // private mode (0) and useApply becomes true.
            if (!TextUtils.isEmpty(preferenceName)) {
                Logger.info("SharedPreferenceManager", "init sp");
                useApply = true;
                prefs = context.getSharedPreferences(preferenceName, 0);
            }
            Logger.info("SharedPreferenceManager", "construct SharePreferenceImpl");
        }

        /**
         * SharedPreferences提供的contains接口
         *
         * @param key 调用方参数
         * @return 是否存在
         */
        public boolean contains(String key) {
            return prefs.contains(key);
        }

        /**
         * SharedPreferences提供的edit接口
         *
         * @return SharedPreferences.Editor
         */
        public SharedPreferences.Editor edit() {
            // Changes made on the returned editor are not saved until it goes through commitEditor
            // or the caller commits it.
            return prefs.edit();
        }

        /**
         * SharedPreferences提供的getString接口
         *
         * @param key      调用方参数
         * @param defValue 调用方参数
         * @return String
         */
        public String getString(String key, String defValue) {
            if (prefs == null) {
                throw new RuntimeException("SharedPreferences is not init", new Throwable());
            }
            return prefs.getString(key, defValue);
        }

        /**
         * 插入操作
         *
         * @param key   调用方参数
         * @param value 调用方参数
         */
        public void putString(String key, String value) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            commitEditor(editor);
        }

        /**
         * SharedPreferences提供的getStringSet接口
         *
         * @param s 调用方参数
         * @return Set<String>
         */
        public Set<String> getStringSet(String s) {
            if (prefs == null) {
                throw new RuntimeException("SharedPreferences is not init", new Throwable());
            }
            // Returns null, not an empty set, when the key is absent.
            return prefs.getStringSet(s, null);
        }

        /**
         * 插入操作
         *
         * @param key   调用方参数
         * @param value 调用方参数
         */
        public void putInt(String key, int value) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, value);
            commitEditor(editor);
        }

        /**
         * SharedPreferences提供的getBoolean接口
         *
         * @param key      调用方参数
         * @param defValue 调用方参数
         * @return boolean
         */
        public boolean getBoolean(String key, boolean defValue) {
            if (prefs == null) {
                throw new RuntimeException("SharedPreferences is not init", new Throwable());
            }
            return prefs.getBoolean(key, defValue);
        }

        /**
         * 插入操作
         *
         * @param key   调用方参数
         * @param value 调用方参数
         */
        public void putLong(String key, long value) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(key, value);
            commitEditor(editor);
        }

        /**
         * SharedPreferences提供的getInt接口
         *
         * @param key      调用方参数
         * @param defValue 调用方参数
         * @return int
         */
        public int getInt(String key, int defValue) {
            if (prefs == null) {
                throw new RuntimeException("SharedPreferences is not init", new Throwable());
            }
            return prefs.getInt(key, defValue);
        }

        /**
         * 插入操作
         *
         * @param key   调用方参数
         * @param value 调用方参数
         */
        public void putBoolean(String key, boolean value) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, value);
            commitEditor(editor);
        }

        /**
         * 提交修改
         *
         * @param androidPrefsEdit 调用方参数
         */
        public void commitEditor(SharedPreferences.Editor androidPrefsEdit) {
            // A null editor is ignored. apply() updates memory at once and writes to disk in the
            // background without reporting failure; commit() writes synchronously and returns
            // whether it succeeded, and that result is dropped here.
            if (androidPrefsEdit != null) {
                if (this.useApply) {
                    androidPrefsEdit.apply();
                } else {
                    androidPrefsEdit.commit();
                }
            }
        }

        /**
         * SharedPreferences提供的getLong接口
         *
         * @param key 调用方参数
         * @return long
         */
        public long getLong(String key) {
            if (prefs == null) {
                throw new RuntimeException("SharedPreferences is not init", new Throwable());
            }
            // -1 is the fixed default, so a stored -1 cannot be told apart from a missing key;
            // contains distinguishes them.
            return prefs.getLong(key, -1);
        }
    }

}
