/*
 * Specializes android.util.Property for Float values, fixing the value type to Float.class and
 * leaving set abstract.
 */
package app.animation2;

import android.util.Property;

public abstract class FloatProperty<T> extends Property<T, Float> {

    public FloatProperty(String name) {
        super(Float.class, name);
    }

    @Override
    public abstract void set(T object, Float value);
}
