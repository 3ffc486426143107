/*
 * Uses a content provider table as a key/value store that other processes can read and watch. Each
 * value is stored as text in a "value" column next to a "key" column, all at one fixed URI. The
 * typed put methods turn values into strings and call put, which checks contains to choose between
 * insert and update, then notifies observers. addString always inserts, so a key can hold several
 * rows. The typed getters read only the first matching row, while getAll and getStringList walk
 * every row.
 */
package com.vivo.ai.gpt.kit.ipc

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.text.TextUtils

class IPCInvokerManager {
    private var mContext:Context
    /**
     * Every query, insert, update, delete and observer registration in this class targets this one
     * URI.
     */
    private var selectUri = Uri.parse("content://com.vivo.ai.doctor/tb_ipc")

    private constructor(context: Context) {
        mContext = context
    }

    /**
     * getInstance builds a new manager on every call, so instances share nothing beyond the
     * provider they address.
     */
    companion object {
        @SuppressLint("StaticFieldLeak")
        fun getInstance(context: Context): IPCInvokerManager {
            return IPCInvokerManager(context)
        }
    }

    /**
     * Returns false for an empty key without touching the provider, and otherwise returns true
     * whatever the insert or update did. The contains check and the write are separate calls, so
     * two writers racing on a new key can both insert it.
     */
    private fun put(key: String, value: String): Boolean {
        if (TextUtils.isEmpty(key)) return false
        val cr = mContext.contentResolver
        val dataValue = ContentValues()
        dataValue.put("key", key)
        dataValue.put("value", value)

        //如果不存在就插入否则更新
        if (!contains(key)) {
            cr.insert(selectUri, dataValue)
        } else {
            // The update matches on key equality, so every row with this key gets the new value,
            // including extra rows added by addString.
            cr.update(selectUri, dataValue, "key" + "=?", arrayOf(key))
        }
        cr.notifyChange(selectUri, null)
        return true
    }

    /**
     * Always inserts a new row, even when the key already exists, so repeated calls append rows.
     * getStringList reads them all back, while the single-value getters see only the first.
     */
    fun addString(key: String, value: String): Boolean {
        if (TextUtils.isEmpty(key)) return false
        val cr = mContext.contentResolver
        val dataValue = ContentValues()
        dataValue.put("key", key)
        dataValue.put("value", value)
        cr.insert(selectUri, dataValue)
        cr.notifyChange(selectUri, null)
        return true
    }

    /**
     * Lets callers write `key in manager`; it is true when the query returns at least one row, and
     * a null cursor counts as absent.
     */
    operator fun contains(key: String): Boolean {
        val cr = mContext.contentResolver
        cr.query(
            selectUri,
            null,
            "key" + "=?",
            arrayOf(key),
            null
        )?.use {
            return it.count > 0
        }
        return false
    }

    /**
     * A null selection removes every row in the table.
     */
    fun deleteAll() {
        val cr = mContext.contentResolver
        cr.delete(selectUri, null, null)
    }

    /**
     * Later rows with the same key overwrite earlier ones in the map. Rows with an empty key or
     * value are skipped.
     */
    fun getAll(): Map<String, Any> {
        val cr = mContext.contentResolver
        val cursor = cr.query(
            selectUri,
            null,
            null,
            null,
            null
        ) ?: return mutableMapOf<String, Any>()

        val results = mutableMapOf<String, Any>()
        while (cursor.moveToNext()) {
            val nameIndex = cursor.getColumnIndex("key")
            val valueIndex = cursor.getColumnIndex("value")
            val name = cursor.getString(nameIndex)
            val value = cursor.getString(valueIndex)
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(value)) continue
            when {
                value == "true" || value == "false" -> {
                    results[name] = value.toBoolean()
                }
                // "3.5" matches this pattern, but toInt throws, so it stays the string "3.5".
                // "99999999999" also stays a string, because it overflows Int.
                value.matches(Regex("-?\\d+(\\.\\d+)?")) -> {
                    try {
                        results[name] = value.toInt()
                    } catch (e: NumberFormatException) {
                        results[name] = value // 无法解析时保留原始字符串
                    }
                }
                else -> {
                    results[name] = value
                }
            }
        }
        cursor.close()
        return results
    }

    /**
     * An empty or null key returns defValue without a query. A stored empty value returns false
     * rather than defValue. toBoolean gives true only for "true", ignoring case.
     */
    fun getBoolean(key: String?, defValue: Boolean): Boolean {
        if (TextUtils.isEmpty(key)) return defValue
        val cr = mContext.contentResolver
        var result = defValue
        val cursor = cr.query(
            selectUri,
            null,
            "key" + "=?",
            arrayOf(key),
            null
        ) ?: return result
        if (!cursor.moveToFirst()) {
            cursor.close()
        } else {
            val i = cursor.getColumnIndex("value")
            val booleanVal = cursor.getString(i)
            result = if (TextUtils.isEmpty(booleanVal)) false else booleanVal.toBoolean()
            cursor.close()
        }
        return result
    }

    /**
     * Returns defValue when the cursor is null or empty. Otherwise it parses the first row, and
     * text such as "abc" makes toFloat throw NumberFormatException.
     */
    fun getFloat(key: String, defValue: Float): Float {
        var result = defValue
        val cr = mContext.contentResolver
        val cursor = cr.query(
            selectUri,
            null,
            "key" + "=?",
            arrayOf(key),
            null
        ) ?: return result
        if (!cursor.moveToFirst()) {
            cursor.close()
        } else {
            val i = cursor.getColumnIndex("value")
            val floatVal = cursor.getString(i)
            // The cursor is closed before parsing, so it is released even if the parse throws.
            cursor.close()
            result = floatVal.toFloat()
        }
        return result
    }

    /**
     * toInt accepts only whole numbers: a stored "12.0" throws instead of returning 12.
     */
    fun getInt(key: String, defValue: Int): Int {
        var result = defValue
        val cr = mContext.contentResolver
        val cursor = cr.query(
            selectUri,
            null,
            "key" + "=?",
            arrayOf(key),
            null
        ) ?: return result
        if (!cursor.moveToFirst()) {
            cursor.close()
        } else {
            val i = cursor.getColumnIndex("value")
            val longVal = cursor.getString(i)
            cursor.close()
            result = longVal.toInt()
        }
        return result
    }

    /**
     * Same flow as getInt, but parsed with toLong, so values beyond the Int range such as
     * "99999999999" parse.
     */
    fun getLong(key: String, defValue: Long): Long {
        var result = defValue
        val cr = mContext.contentResolver
        val cursor = cr.query(
            selectUri,
            null,
            "key" + "=?",
            arrayOf(key),
            null
        ) ?: return result
        if (!cursor.moveToFirst()) {
            cursor.close()
        } else {
            val i = cursor.getColumnIndex("value")
            val longVal = cursor.getString(i)
            cursor.close()
            result = longVal.toLong()
        }
        return result
    }

    /**
     * Returns the first matching row's text unchanged, or defValue when there is no row.
     */
    fun getString(key: String, defValue: String): String {
        var result = defValue
        val cr = mContext.contentResolver
        val cursor = cr.query(
            selectUri,
            null,
            "key" + "=?",
            arrayOf(key),
            null
        ) ?: return result
        if (!cursor.moveToFirst()) {
            cursor.close()
        } else {
            val i = cursor.getColumnIndex("value")
            result = cursor.getString(i)
            cursor.close()
        }
        return result
    }

    /**
     * Collects the value of every row with this key in cursor order, which reads back the rows
     * appended by addString. Returns an empty list when the cursor is null or has no rows.
     */
    fun getStringList(key: String): ArrayList<String> {
        val cr = mContext.contentResolver
        val cursor = cr.query(
            selectUri,
            null,
            "key" + "=?",
            arrayOf(key),
            null
        )
        val list = ArrayList<String>()
        if (cursor == null) return list
        if (!cursor.moveToFirst()) {
            cursor.close()
            return list
        }
        while (!cursor.isAfterLast) {
            val i = cursor.getColumnIndex("value")
            list.add(cursor.getString(i))
            cursor.moveToNext()
        }
        cursor.close()
        return list
    }

    /**
     * putBoolean(true) stores "true", which getAll turns back into a Boolean. putFloat(1.5f)
     * stores "1.5", which getAll keeps as a string.
     */
    fun putBoolean(key: String, defValue: Boolean): Boolean {
        return put(key, defValue.toString())
    }

    fun putFloat(key: String, defValue: Float): Boolean {
        return put(key, defValue.toString())
    }

    fun putInt(key: String, defValue: Int): Boolean {
        return put(key, defValue.toString())
    }

    fun putLong(key: String, defValue: Long): Boolean {
        return put(key, defValue.toString())
    }

    fun putString(key: String, value: String): Boolean {
        return put(key, value)
    }

    /**
     * notifyForDescendants is true, so the observer also hears about URIs below selectUri. A null
     * observer is ignored.
     */
    fun registerContentObserver(observer: ContentObserver?) {
        if (observer != null) {
            val cr = mContext.contentResolver
            cr.registerContentObserver(selectUri, true, observer)
        }
    }

    /**
     * Deletes every row with this key. The result is true unless delete returns -1, so a key that
     * was never stored still gives true.
     */
    fun remove(key: String): Boolean {
        return mContext.contentResolver.delete(
            selectUri,
            "key" + "=?",
            arrayOf(key)
        ) != -1
    }

    fun unregisterContentObserver(observer: ContentObserver?) {
        if (observer != null) {
            val cr = mContext.contentResolver
            cr.unregisterContentObserver(observer)
        }
    }

}
