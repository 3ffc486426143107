/*
 * Reuses cleared Bundle objects through a bounded free list so callers can avoid a new allocation
 * per use; obtain and recycle share one lock and a counter that mirrors the list length.
 */
package com.vivo.speechsdk.common.utils;

import android.os.Bundle;

import java.util.LinkedList;

public class BundlePool {
   private static final Object LOCK = new Object();
   private static final int MAX_POOL_SIZE = 50;
   private static final String TAG = "BundlePool";
   private static volatile BundlePool sInstance;
   private static LinkedList<Bundle> sBundlePool = new LinkedList<>();
   private static int sPoolSize = 0;

   private BundlePool() {
   }

   public static BundlePool getInstance() {
      if (sInstance == null) {
         synchronized(BundlePool.class) {
            if (sInstance == null) {
               sInstance = new BundlePool();
            }
         }
      }
      return sInstance;
   }

   void clear() {
      synchronized(LOCK) {
         sBundlePool.clear();
         sPoolSize = 0;
      }
   }

   /**
    * An empty pool falls through to allocating a fresh bundle outside the lock.
    */
   public Bundle obtain() {
      synchronized(LOCK) {
         if (sPoolSize > 0) {
            --sPoolSize;
            return sBundlePool.poll();
         }
      }

      return new Bundle();
   }

   /**
    * Clears the bundle before pooling and refuses it once 50 are held; a recycled bundle must not
    * be used again, since a later obtain may hand it out.
    */
   public boolean recycle(Bundle bundle) {
      if (bundle == null) {
         return false;
      } else {
         bundle.clear();
         synchronized(LOCK) {
            if (sPoolSize >= MAX_POOL_SIZE || !sBundlePool.offer(bundle)) {
               return false;
            }
            ++sPoolSize;
         }
         return true;
      }
   }
}
