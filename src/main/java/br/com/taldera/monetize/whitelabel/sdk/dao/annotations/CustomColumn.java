package br.com.taldera.monetize.whitelabel.sdk.dao.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Provides easier ways to map onboject columns with a custom type to persist entities.
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface CustomColumn {

    String name() default "";

    /**
     * type has no default, so every use must name it.
     */
    Class<?> type();

    /**
     * A column is not ignorable unless this is set.
     */
    boolean ignorable() default false;
}
