/*
 * Supplies executor threads with sequential names, a fixed daemon flag, normal priority and a
 * handler that logs uncaught exceptions.
 */
package com.vivo.speechsdk.common.thread;

import com.vivo.speechsdk.common.utils.LogUtil;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class SdkThreadFactory implements ThreadFactory {
   /**
    * Advanced only by the no-argument constructor, so each default factory gets its own pool
    * number in its prefix.
    */
   private static final AtomicInteger poolNumber = new AtomicInteger(1);
   private static final String TAG = "DefaultThreadFactory";
   /**
    * Static rather than per factory, so numbering continues across factories: if one made threads
    * 1 and 2, another's first thread is numbered 3.
    */
   private static final AtomicInteger threadNumber = new AtomicInteger(1);
   private final boolean daemon;
   private final ThreadGroup group;
   private final String namePrefix;

   public SdkThreadFactory() {
      this("SDK Thread pool No." + poolNumber.getAndIncrement() + ", thread No.", false);
   }

   /**
    * Threads join the security manager's thread group when one is installed, otherwise the group
    * of the thread building the factory.
    */
   public SdkThreadFactory(String namePrefix, boolean daemon) {
      SecurityManager securityManager = System.getSecurityManager();
      ThreadGroup threadGroup;
      if (securityManager != null) {
         threadGroup = securityManager.getThreadGroup();
      } else {
         threadGroup = Thread.currentThread().getThreadGroup();
      }

      this.group = threadGroup;
      this.namePrefix = namePrefix;
      this.daemon = daemon;
   }

   @Override
   public Thread newThread(Runnable runnable) {
      String name = this.namePrefix + threadNumber.getAndIncrement();
      Thread thread = new Thread(this.group, runnable, name, 0L);
      thread.setDaemon(this.daemon);
      // A new thread inherits the creating thread's priority, so it is reset to 5, the normal
      // priority.
      if (thread.getPriority() != 5) {
         thread.setPriority(5);
      }

      LogUtil.d("DefaultThreadFactory", "Thread Pool create a new thread, name is [" + name + "]");
      thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
         @Override
         public void uncaughtException(Thread failedThread, Throwable throwable) {
            LogUtil.w("DefaultThreadFactory", "Running thread uncaughtException! Thread [" + failedThread.getName() + "], because [" + throwable.getMessage() + "]");
         }
      });
      return thread;
   }
}
