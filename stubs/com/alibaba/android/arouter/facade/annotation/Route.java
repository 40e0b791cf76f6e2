// Stand-in for ARouter's facade.annotation.Route: a small replacement kept at run time, so that
// the replacement ARouter finds the activity of a path by reading it from the manifest's activities
// (the served ARouter needs generated route classes found by scanning dex files).
package com.alibaba.android.arouter.facade.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Route {
    String path();
}
