/*
 * Loads vector and animated vector drawables under a given theme and recolours them at runtime by
 * reaching platform-internal members through reflection. The two loaders return mutated drawables,
 * which are the expected input for the three recolouring methods. Two of those methods set static
 * fill colours on named path targets, and the third rewrites the fill-colour animators of an
 * animated drawable so they run between colours the caller chooses. Each recolouring method
 * returns the drawable it was given, logs and stops at the first reflection failure, and keeps any
 * changes made before that failure.
 */
package com.vivo.upgradelibrary.vivostyledialog.util2;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.util.ArrayMap;
import android.util.Pair;
import android.view.ContextThemeWrapper;

import com.vivo.upgradelibrary.common.log.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class SvgColorUtil {

   /**
    * Applies the theme to the passed context itself as well as to a wrapper, so the caller's
    * context keeps that theme after the call. The drawable is resolved against the wrapper theme
    * and then mutated, so later recolouring does not reach other drawables that share its cached
    * state.
    */
   public static AnimatedVectorDrawable loadAnimatedVectorDrawable(Context paramContext, int paramInt1, int paramInt2) {
      paramContext.setTheme(paramInt1);
      ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(paramContext, paramInt1);
      AnimatedVectorDrawable animatedVectorDrawable = (AnimatedVectorDrawable) paramContext.getResources().getDrawable(paramInt2, contextThemeWrapper.getTheme());
      return (AnimatedVectorDrawable) animatedVectorDrawable.mutate();
   }

   /**
    * Works like the animated loader but leaves the caller's context theme unchanged, and resolves
    * theme attributes through the wrapper only.
    */
   public static VectorDrawable loadVectorDrawable(Context paramContext, int paramInt1, int paramInt2) {
      ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(paramContext, paramInt1);
      VectorDrawable vectorDrawable = (VectorDrawable) paramContext.getResources().getDrawable(paramInt2, contextThemeWrapper.getTheme());
      return (VectorDrawable) vectorDrawable.mutate();
   }

   /**
    * Map keys are target names inside the drawable and values are ARGB fill colours. A drawable
    * that is not an AnimatedVectorDrawable is returned untouched after a log line.
    */
   public static Drawable fillAnimatedVectorColors(Drawable paramDrawable, HashMap<String, Integer> paramHashMap) {
      if (paramDrawable instanceof AnimatedVectorDrawable) {
         try {
            // Reach the inner VectorDrawable held by the animated drawable's state
            Field field = AnimatedVectorDrawable.class.getDeclaredField("mAnimatedVectorState");
            field.setAccessible(true);
            Object object = field.get(paramDrawable);
            field = object.getClass().getDeclaredField("mVectorDrawable");
            field.setAccessible(true);
            VectorDrawable vectorDrawable = (VectorDrawable) field.get(object);
            Class[] arrayOfClass = new Class[]{String.class};
            // getTargetByName and setFillColor are looked up by name and made accessible before
            // use. If a lookup returns null, the getClass call on it throws and the catch ends the
            // loop, so later entries are not applied.
            Method method = VectorDrawable.class.getDeclaredMethod("getTargetByName", arrayOfClass);
            method.setAccessible(true);
            Iterator<Map.Entry<String, Integer>> iterator = paramHashMap.entrySet().iterator();
            while (iterator.hasNext()) {
               Map.Entry<String, Integer> entry = iterator.next();
               Object[] arrayOfObject = new Object[]{entry.getKey()};
               Object object1 = method.invoke(vectorDrawable, arrayOfObject);
               Method fillColorMethod = object1.getClass().getDeclaredMethod("setFillColor", new Class[]{int.class});
               fillColorMethod.setAccessible(true);
               // The boxed Integer goes to an int parameter and is unboxed by reflection, so a
               // null colour value throws and ends the loop.
               arrayOfObject = new Object[]{entry.getValue()};
               fillColorMethod.invoke(object1, arrayOfObject);
            }
         } catch (Exception exception) {
            Logger.d("SvgColorUtil", "getAnimVectorDrawableAfterFillColor:" + exception.getMessage());
         }
      } else {
         Logger.d("SvgColorUtil", "not AnimatedVectorDrawable");
      }
      return paramDrawable;
   }

   /**
    * Counterpart of fillAnimatedVectorColors for a plain VectorDrawable; the drawable itself is
    * the lookup root, so no state fields need unwrapping.
    */
   public static Drawable fillVectorColors(Drawable paramDrawable, HashMap<String, Integer> paramHashMap) {
      if (paramDrawable instanceof VectorDrawable) {
         try {
            Class[] arrayOfClass = new Class[]{String.class};
            Method method = VectorDrawable.class.getDeclaredMethod("getTargetByName", arrayOfClass);
            method.setAccessible(true);
            Iterator<Map.Entry<String, Integer>> iterator = paramHashMap.entrySet().iterator();
            while (iterator.hasNext()) {
               Map.Entry<String, Integer> entry = iterator.next();
               Object[] arrayOfObject = new Object[]{entry.getKey()};
               Object object = method.invoke(paramDrawable, arrayOfObject);
               Method fillColorMethod = object.getClass().getDeclaredMethod("setFillColor", new Class[]{int.class});
               fillColorMethod.setAccessible(true);
               arrayOfObject = new Object[]{entry.getValue()};
               fillColorMethod.invoke(object, arrayOfObject);
            }
         } catch (Exception exception) {
            Logger.d("SvgColorUtil", "getSvgAfterFillColor:" + exception.getMessage());
         }
      } else {
         Logger.d("SvgColorUtil", "not VectorDrawable");
      }
      return paramDrawable;
   }

   /**
    * Map keys are target names, and each Pair holds the start colour (first) and end colour
    * (second) for that target's fill-colour animation.
    */
   public static Drawable applyAnimatedColorAnimators(Drawable paramDrawable, HashMap<String, Pair<Integer, Integer>> paramHashMap) {
      if (paramDrawable instanceof AnimatedVectorDrawable) {
         try {
            Field field = AnimatedVectorDrawable.class.getDeclaredField("mAnimatedVectorState");
            field.setAccessible(true);
            Object object = field.get(paramDrawable);
            // mTargetNameMap is read as animator-to-target-name entries. The outer loop walks
            // animators and the inner loop finds the caller's entry with the same name, so the
            // cost is animators times map entries.
            Field field1 = object.getClass().getDeclaredField("mTargetNameMap");
            field1.setAccessible(true);
            ArrayMap arrayMap = (ArrayMap) field1.get(object);
            Set set1 = arrayMap.entrySet();
            Set<Map.Entry<String, Pair<Integer, Integer>>> set = paramHashMap.entrySet();
            Iterator<Map.Entry> iterator = set1.iterator();
            while (iterator.hasNext()) {
               Map.Entry entry = iterator.next();
               Iterator<Map.Entry<String, Pair<Integer, Integer>>> iterator1 = set.iterator();
               while (iterator1.hasNext()) {
                  Map.Entry<String, Pair<Integer, Integer>> entry1 = iterator1.next();
                  if (((String) entry.getValue()).equals(entry1.getKey()) && entry.getKey() instanceof AnimatorSet) {
                     AnimatorSet animatorSet = (AnimatorSet) entry.getKey();
                     ArrayList<Animator> arrayList = animatorSet.getChildAnimations();
                     // An AnimatorSet with no children has nothing to retarget, so continue moves
                     // on to the next caller entry.
                     if (arrayList.size() <= 0)
                        continue;
                     // Only the first child is examined, and only when it animates fillColor;
                     // other children and properties keep their resource values.
                     Animator animator = arrayList.get(0);
                     if (animator instanceof ObjectAnimator) {
                        ObjectAnimator objectAnimator = (ObjectAnimator) animator;
                        String str = objectAnimator.getPropertyName();
                        if (str.equals("fillColor")) {
                           PropertyValuesHolder propertyValuesHolder = PropertyValuesHolder.ofInt(str, new int[]{((Integer) ((Pair) entry1.getValue()).first).intValue(), ((Integer) ((Pair) entry1.getValue()).second).intValue()});
                           // Without ArgbEvaluator the int holder would interpolate the packed
                           // colour as one integer, giving unrelated midway colours; ArgbEvaluator
                           // blends each channel separately.
                           propertyValuesHolder.setEvaluator(new ArgbEvaluator());
                           objectAnimator.setValues(new PropertyValuesHolder[]{propertyValuesHolder});
                        }
                     }
                  }
               }
            }
         } catch (Exception exception) {
            Logger.d("SvgColorUtil", "getAnimVectorDrawableAfterFillColor:" + exception.getMessage());
         }
      } else {
         Logger.d("SvgColorUtil", "not AnimatedVectorDrawable");
      }
      return paramDrawable;
   }
}
