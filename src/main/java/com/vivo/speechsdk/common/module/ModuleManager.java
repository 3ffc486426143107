/*
 * Keeps a process-wide registry of speech modules keyed by short names, creating each one by
 * reflection from a class name derived from that name and handing out its factory or a service
 * that factory builds. register instantiates the module, reads its ModuleAnno settings and either
 * initialises it at once or leaves that to the first getModule call. getFactory and getService
 * both go through getModule, so lazy initialisation can happen on any lookup. The registry map is
 * static, while every init receives the SpeechContext stored on this instance, so setSpeechContext
 * should run before modules are registered or looked up.
 */
package com.vivo.speechsdk.common.module;

import android.os.Bundle;
import android.os.Looper;

import com.vivo.speechsdk.core.ModuleFactory;
import com.vivo.speechsdk.core.ServiceFactory;
import com.vivo.speechsdk.core.SpeechContext;
import com.vivo.speechsdk.common.utils.LogUtil;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ModuleManager {
   private static final String MODULE = "Module";
   public static final String MODULE_ASRIPC = "ASRIpc";
   public static final String MODULE_ASR_OFFLINE = "ASROffline";
   public static final String MODULE_ASR_ONLINE = "ASROnline";
   public static final String MODULE_GPT = "SpeechGpt";
   public static final String MODULE_LASR = "LASR";
   public static final String MODULE_MIXER = "ASRMixer";
   public static final String MODULE_NET = "Net";
   public static final String MODULE_NLU = "Nlu";
   public static final String MODULE_OGG = "Ogg";
   public static final String MODULE_OPUS = "Opus";
   private static final String MODULE_PKG = "com.vivo.speechsdk.module.";
   public static final String MODULE_PLAYER = "Player";
   public static final String MODULE_RECORD = "Record";
   public static final String MODULE_SEC = "Security";
   public static final String MODULE_SESSION = "Session";
   public static final String MODULE_SPEEX = "Speex";
   public static final String MODULE_TRACKER = "Tracker";
   public static final String MODULE_TTS_FILE = "TTSFile";
   public static final String MODULE_TTS_IPC = "TTSIpc";
   public static final String MODULE_TTS_MIXER = "TTSMixer";
   public static final String MODULE_TTS_OFFLINE = "TTSOffline";
   public static final String MODULE_TTS_ONLINE = "TTSOnline";
   public static final String MODULE_VAD = "Vad";
   public static final String MODULE_VOLUME = "Volume";
   public static final String MODULE_YM = "Ym";
   /**
    * Static, so registrations are shared by the whole process; the concurrent map lets lookups and
    * registration run on different threads.
    */
   private static final Map<String, ModuleInfo> MODULES = new ConcurrentHashMap<>();
   private static final String TAG = "ModuleManager";
   private static volatile ModuleManager sInstance;
   private SpeechContext mSpeechContext;

   public <T> T getService(@ModuleManager.ModuleName String name, Bundle params) {
      return this.getService(name, params, (Looper)null);
   }

   /**
    * Resolves the factory through getFactory, which may trigger lazy init, and asks it for a new
    * service bound to the given looper; the two-argument overload passes a null looper, and an
    * unregistered name gives null.
    */
   public <T> T getService(@ModuleManager.ModuleName String name, Bundle params, Looper looper) {
      ServiceFactory found = (ServiceFactory)this.getFactory(name);
      ServiceFactory factory = found;
      if (found != null) {
         return (T) factory.create(params, looper);
      } else {
         LogUtil.i("ModuleManager", "service " + name + " not found ");
         return null;
      }
   }

   public static ModuleManager getInstance() {
      synchronized(ModuleManager.class) {
         if (sInstance == null) {
            sInstance = new ModuleManager();
         }
         return sInstance;
      }
   }

   /**
    * A module class without ModuleAnno keeps the constructor defaults of lazy loading and
    * singleton; null comes back only for a null module.
    */
   private ModuleManager.ModuleInfo getModuleInfo(IModule module) {
      if (module != null) {
         ModuleManager.ModuleInfo info = new ModuleManager.ModuleInfo();
         info.mModule = module;
         Class<?> moduleClass = module.getClass();
         if (moduleClass.isAnnotationPresent(ModuleAnno.class)) {
            ModuleAnno annotation = (ModuleAnno)moduleClass.getAnnotation(ModuleAnno.class);
            info.mLazyLoad = annotation.lazyLoad();
            info.mSingleTon = annotation.singleTon();
         }

         return info;
      } else {
         return null;
      }
   }

   public <T extends ModuleFactory> T getFactory(@ModuleManager.ModuleName String name) {
      IModule module = this.getModule(name);
      if (module != null) {
         return module.getFactory();
      } else {
         LogUtil.i("ModuleManager", "factory " + name + " not found ");
         return null;
      }
   }

   /**
    * A lazy module that has not loaded yet is initialised on lookup; since mIsLoad stays false
    * when init fails, each later lookup retries init, and the module is returned even after a
    * failed init.
    */
   public IModule getModule(@ModuleManager.ModuleName String name) {
      ModuleManager.ModuleInfo info = (ModuleManager.ModuleInfo)MODULES.get(name);
      if (info != null) {
         if (!info.mIsLoad && info.mLazyLoad) {
            info.load(this.mSpeechContext);
         }

         return info.mModule;
      } else {
         LogUtil.i("ModuleManager", "module " + name + " not found ");
         return null;
      }
   }

   public SpeechContext getSpeechContext() {
      return this.mSpeechContext;
   }

   /**
    * The class name is the lower-cased name as a sub-package, then the name plus "Module", so
    * "Vad" becomes "vad.VadModule" under the module package prefix, created through its
    * no-argument constructor. A name already registered is ignored; a missing class or failed
    * construction is only logged and nothing is registered.
    */
   public void register(@ModuleManager.ModuleName String name) {
      if (!MODULES.containsKey(name)) {
         StringBuilder builder = (new StringBuilder()).append("com.vivo.speechsdk.module.");
         // package names are plain ASCII lower case, independent of the device locale
         Locale locale = Locale.ROOT;
         String className = builder.append(name.toLowerCase(locale)).append(".").append(name).append("Module").toString();

         try {
            ModuleManager.ModuleInfo info = this.getModuleInfo((IModule)Class.forName(className).newInstance());
            if (info != null) {
               MODULES.put(name, info);
               LogUtil.i("ModuleManager", "register module | " + name);
               // Eager modules are initialised now with the current context, which is null unless
               // setSpeechContext was called earlier.
               if (!info.mLazyLoad) {
                  info.load(this.mSpeechContext);
               }
            }
         } catch (ClassNotFoundException e) {
            LogUtil.w("ModuleManager", "module not found | " + className);
            return;
         } catch (Exception e) {
            LogUtil.e("ModuleManager", "module load failed | " + className);
         }
      }

   }

   public void setSpeechContext(SpeechContext speechContext) {
      this.mSpeechContext = speechContext;
   }

   /**
    * Removes the entry and calls release whether or not the module's init ever ran; unknown names
    * are ignored.
    */
   public void unRegister(@ModuleManager.ModuleName String name) {
      ModuleManager.ModuleInfo info = (ModuleManager.ModuleInfo)MODULES.remove(name);
      if (info != null) {
         LogUtil.i("ModuleManager", "unRegister module | " + name);
         info.mModule.release();
      }

   }

   /**
    * Requires setSpeechContext to have been called first, otherwise this dereferences null.
    */
   public Looper workLooper() {
      return this.mSpeechContext.getWorkLooper();
   }

   /**
    * Source-only marker for parameters that take one of the MODULE_* names; nothing checks it at
    * runtime.
    */
   @Retention(RetentionPolicy.SOURCE)
   @Target({ElementType.PARAMETER, ElementType.FIELD})
   public @interface ModuleName {
   }

   private static class ModuleInfo {
      public boolean mIsLoad;
      public boolean mLazyLoad;
      public IModule mModule;
      public boolean mSingleTon;

      private ModuleInfo() {
         this.mLazyLoad = true;
         this.mSingleTon = true;
         this.mIsLoad = false;
      }

      /**
       * Treats an init result of 0 as success; any other code is logged and returned unchanged for
       * the caller to inspect.
       */
      public int load(SpeechContext speechContext) {
         int result = this.mModule.init(speechContext);
         boolean loaded;
         if (result == 0) {
            loaded = true;
         } else {
            loaded = false;
         }

         this.mIsLoad = loaded;
         if (!loaded) {
            LogUtil.e("ModuleManager", "module init failed | " + result);
         }

         return result;
      }
   }
}
