// Stand-in for the crash reporter's configuration annotation, written from its callers.
package org.acra.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks the application class and names the form that receives its crash reports. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ReportsCrashes {
    /** Key of the form that receives the reports. */
    String formKey();
}
