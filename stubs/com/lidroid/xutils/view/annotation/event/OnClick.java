// Stand-in for xUtils 2's @OnClick (not served by any registry): view ids whose clicks call the method.
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnClick {
    int[] value();
}
