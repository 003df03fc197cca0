// Stand-in for the nullness annotation that Play services' own jars carried and that no served
// artifact holds; app.flags marks its parameters with it.
package androidx.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface RecentlyNonNull {
}
