/*
 * Static helpers for collections, arrays, maps and SparseArray that accept null containers and bad
 * indexes. Readers return 0, null, false or the caller's default instead of throwing, and most
 * mutators simply do nothing. Several helpers, such as isEqual, toList and replaceIndex, are built
 * from size and getItem in this class.
 */
package com.torviria.core.utils;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 集合类处理工具
 */
public class VCollectionUtils {
    /**
     * 集合是否为空
     */
    public static <T> boolean isEmpty(Collection<T> collection) {
        // size() is never negative, so "<= 0" amounts to the size being zero.
        return collection == null || collection.size() <= 0;
    }
    /**
     * 数组是否为空
     */
    public static <T> boolean isEmpty(T[] array) {
        return array == null || array.length <= 0;
    }
    /**
     * 集合长度
     */
    public static <T> int size(Collection<T> collection){
        return collection == null ? 0 : collection.size();
    }
    /**
     * 数组长度
     */
    public static <T> int size(T[] array){
        return array == null ? 0 : array.length;
    }
    /**
     * 数组长度
     */
    public static int size(int[] array){
        return array == null ? 0 : array.length;
    }
    /**
     * 数组长度
     */
    public static int size(float[] array){
        return array == null ? 0 : array.length;
    }
    /**
     * 添加集合中的所有元素
     */
    public static <T> void addAll(Collection<T> collection,Collection<T> toAdd) {
        if(collection != null && toAdd != null) {
            collection.addAll(toAdd);
        }
    }
    /**
     * 清空所有元素
     */
    public static <T> void clear(Collection<T> collection) {
        if(collection == null) {
            return;
        }
        collection.clear();
    }

    /**
     * 清空集合后添加一个新的集合
     */
    public static <T> void clearAndAddAll(Collection<T> clearCollection, Collection<? extends T> collection) {
        if(clearCollection != null && collection != null) {
            //如果是同一个集合对象则不处理
            if(clearCollection == collection){
                // Clearing the target first would also empty the source, so the target would end
                // up empty.
                return;
            }
            clearCollection.clear();
            clearCollection.addAll(collection);
        }
    }
    /**
     * 根据下标获取集合中的数据
     */
    public static <T> T getItem(List<T> collection, int index) {
        T item = null;
        // A null return covers both an out-of-range index and a stored null, and the caller cannot
        // tell them apart.
        if(collection == null || index < 0 || index >= collection.size()) {
            return item;
        }
        item = collection.get(index);
        return item;
    }
    public static <K, V> V getItem(Map<K, V> collection, K key) {
        V value = null;
        if(collection == null) {
            return value;
        }
        value = collection.get(key);
        return value;
    }
    /**
     * 根据下标获取数组中的数据
     */
    public static <T> T getItem(T[] collection, int index) {
        return getItem(collection, index, null);
    }
    /**
     * 根据下标获取数组中的数据，越界时返回默认值
     */
    public static <T> T getItem(T[] collection, int index, T def) {
        T item = null;
        if(collection == null || index < 0 || index >= collection.length) {
            return def;
        }
        item = collection[index];
        return item;
    }

    /**
     * With List<Integer>, a call using an int literal binds to the index overload below, not to
     * this one.
     */
    public static <T> void removeItem(List<T> collection, T item) {
        if(collection == null) {
            return;
        }
        // Uses equals and removes only the first matching element.
        collection.remove(item);
    }
    /**
     * 数组交换下标元素
     */
    public static void swap(Object[] array, int index0, int index1) {
        // Out-of-range or equal indexes leave the array untouched instead of throwing.
        if(array == null || index0 < 0 || index1 < 0 || index0 >= array.length || index1 >= array.length || index0 == index1) return;
        Object tempObject = array[index0];
        array[index0] = array[index1];
        array[index1] = tempObject;
    }
    /**
     * 集合根据下标移除对象
     */
    public static <T> void removeItem(List<T> collection, int index) {
        if(collection == null) {
            return;
        }
        if(index < 0 || index >= collection.size())
            return;
        collection.remove(index);
    }
    /**
     * 指定索引位置添加数据
     */
    public static <T> void addItem(List<T> collection, int index, T item) {
        if(collection == null) {
            return;
        }
        // Clamps instead of throwing. On a list of size 2, index -3 inserts at 0 and index 10
        // appends at 2.
        if(index < 0) {
            index = 0;
        }else if(index > collection.size()) {
            index = collection.size();
        }
        collection.add(index,item);
    }
    /**
     * 交换集合中的元素
     */
    public static void swap(List<?> collection, int index0, int index1)
    {
        if(collection == null  || index0 < 0 || index1 < 0 || index0 >= collection.size() || index1 >= collection.size() || index0 == index1) return;
        @SuppressWarnings("unchecked")
        List<Object> listObject = (List<Object>) collection;
        Object tempObject = listObject.get(index0);
        // set returns the element it replaced, so this single line swaps. For [a,b,c] with indexes
        // 0 and 2, set(2,a) returns c, and set(0,c) gives [c,b,a].
        listObject.set(index0, listObject.set(index1, tempObject));
    }
    /**
     * 替换指定下标的元素，下标等于集合长度时追加
     */
    public static <T> void replaceIndex(List<T> collection,int index,T item){
        if(index > size(collection) || index < 0){
            VLogUtils.w("VCollectionUtils","updateIndex: the index is not exit list");
            return;
        }
        // With size 3, index 1 removes then inserts in place, while index 3 skips removal and
        // appends.
        if(index < size(collection)){
            collection.remove(index);
        }
        collection.add(index,item);
    }
    /**
     * 对象集合转换成对象数组
     */
    public static <T> T[] toArray(List<T> objectList, T[] array) {
        // An empty list gives null, not an empty array.
        if(isEmpty(objectList) || array == null) {
            return null;
        }
        return objectList.toArray(array);
    }
    /**
     * 判断两个集合是否相等（按元素引用比较）
     */
    public static <L,R> boolean isEqual(List<L> leftList, List<R> rightList) {
        if(size(leftList) != size(rightList)) {
            return false;
        }
        for (int i = 0;i < size(leftList);i++) {
            // Compares with !=, so equal but distinct objects, such as two separate String
            // instances, count as different. Two null lists have size 0 and are equal.
            if(getItem(leftList,i) != getItem(rightList,i)) {
                return false;
            }
        }
        return true;
    }
    public static <K,V> String mapToString(Map<K,V> map) {
        StringBuffer stringBuffer = new StringBuffer();
        if (map == null) return null;
        Set<Map.Entry<K, V>> entrySet = map.entrySet();
        stringBuffer.append("{");
        Iterator<Map.Entry<K, V>> iterator = entrySet.iterator();
        while (iterator.hasNext()) {
            Map.Entry<K, V> mapentry = iterator.next();
            K key = mapentry.getKey();
            V value = mapentry.getValue();
            // Output looks like {【a=1】,【b=2】,}; with a trailing comma, in the map's own iteration
            // order.
            stringBuffer.append("【" + key + "=" + value + "】,");
        }
        stringBuffer.append("}" + ";");
        return stringBuffer.toString();
    }
    /**
     * 向Map中添加键值对
     */
    public static <K, V> V put(Map<K, V> collection, K key, V value) {
        if(collection == null) {
            return null;
        }
        return collection.put(key,value);
    }

    public static <T> List<T> toList(T... array)
    {
        List<T> list = new ArrayList<T>();
        // A null varargs array gives size 0 and so an empty list.
        for(int i=0; i<VCollectionUtils.size(array); i++)
        {
            Object object = VCollectionUtils.getItem(array, i);
            // Null elements are dropped, so the list can be shorter than the array.
            if(object == null) continue;
            list.add((T) object);
        }
        return list;
    }

    public static <T> T getItem(SparseArray<T> collection, int index) {
        return getItem(collection, index, null);
    }

    public static <T> T getItem(SparseArray<T> collection, int index, T defaultValue) {
        // Note that for SparseArray the "index" is used as a key in get(). A null collection or
        // negative key returns defaultValue.
        if(collection == null || index < 0) {
            return defaultValue;
        }
        return collection.get(index, defaultValue);
    }

    /**
     * Primitive overloads need an explicit default, since null cannot stand in for int, float or
     * boolean.
     */
    public static int getItem(int[] collection, int index, int defaultValue) {
        if(collection == null || index < 0 || index >= collection.length) {
            return defaultValue;
        }
        return collection[index];
    }

    public static float getItem(float[] collection, int index, float defaultValue) {
        if(collection == null || index < 0 || index >= collection.length) {
            return defaultValue;
        }
        return collection[index];
    }
    public static boolean getItem(boolean[] collection, int index, boolean defaultValue) {
        if(collection == null || index < 0 || index >= collection.length) {
            return defaultValue;
        }
        return collection[index];
    }
}
