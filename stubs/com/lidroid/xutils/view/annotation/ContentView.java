// Stand-in for xUtils 2's @ContentView (not served by any registry): layout id for ViewUtils.inject.
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ContentView {
    int value();
}
