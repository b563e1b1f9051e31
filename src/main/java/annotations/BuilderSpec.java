/*
 * Runtime-visible annotation for types that names a build method and a setter prefix, with
 * defaults build and with.
 */
package annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BuilderSpec {
    String buildMethod() default "build";
    String withPrefix() default "with";
}
