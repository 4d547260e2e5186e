// Stand-in for the Android support library's ColorInt annotation: marks an int holding a colour.
package android.support.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface ColorInt {
}
