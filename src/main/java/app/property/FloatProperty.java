/*
 * Abstract named accessor that reads and writes a float on an object of type T, with subclasses
 * supplying getValue and setValue.
 */
package app.property;

public abstract class FloatProperty<T> {

    final String name;

    public FloatProperty(String name) {
        this.name = name;
    }

    public abstract float getValue(T obj);

    public abstract void setValue(T obj, float value);
}
