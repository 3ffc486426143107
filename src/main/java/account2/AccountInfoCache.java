/*
 * Process-wide LRU cache of string values keyed by string, holding at most 100 entries, each
 * wrapped in an AccountInfoCacheBean that also reports whether it is fresh. The single instance is
 * created lazily with double-checked locking on the volatile field.
 */
package account2;

import android.text.TextUtils;
import android.util.LruCache;

import com.evmerel.account.base.data.AccountInfoCacheBean;

public class AccountInfoCache {
    public static volatile AccountInfoCache instance;
    public LruCache<String, AccountInfoCacheBean> cache = new LruCache<>(100);

    public static AccountInfoCache getInstance() {
        if (instance == null)
            synchronized (AccountInfoCache.class) {
                if (instance == null)
                    instance = new AccountInfoCache();
            }
        return instance;
    }

    public void clear() {
        this.cache.evictAll();
    }

    public String getValue(String key) {
        AccountInfoCacheBean bean = this.cache.get(key);
        if (bean != null)
            return bean.getCacheValue();
        return null;
    }

    public boolean containsKey(String key) {
        // LruCache.get also marks the entry as recently used, so checking a key delays its
        // eviction.
        return (this.cache.get(key) != null);
    }

    public boolean isEnabled(String key) {
        if (containsKey(key))
            return ((AccountInfoCacheBean)this.cache.get(key)).isFresh();
        return false;
    }

    public void put(String key, String value) {
        // Null or empty keys and values are ignored; an existing entry is updated in place rather
        // than replaced.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            AccountInfoCacheBean oldBean = this.cache.get(key);
            if (oldBean == null) {
                AccountInfoCacheBean bean = new AccountInfoCacheBean(key, value);
                this.cache.put(key, bean);
            } else {
                oldBean.setCacheValue(value);
            }
        }
    }
}
