/*
 * Runtime-retained annotation for types that carries one Class value, readable through reflection.
 */
package app.service;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface ServiceTarget {
    Class value();
}
