// Stand-in for Jade's WailaPlugin annotation: only what this project calls.
package snownee.jade.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface WailaPlugin {
    /** The mod id that must be loaded for the plugin to load; empty for none. */
    String value() default "";
}