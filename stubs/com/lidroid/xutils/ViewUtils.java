// Stand-in for xUtils 2's ViewUtils (not served by any registry): wires @ContentView, @ViewInject
// and @OnClick of an activity's own class through setContentView / findViewById / setOnClickListener.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Sets the layout before the findViewById lookups so they can see it. A listed click id with no
 * view is skipped, and an exception thrown by the handler method is rethrown as its cause wrapped
 * in a RuntimeException.
 */
public class ViewUtils {
    private ViewUtils() {
    }

    public static void inject(final Activity activity) {
        Class<?> c = activity.getClass();
        ContentView cv = c.getAnnotation(ContentView.class);
        if (cv != null) activity.setContentView(cv.value());
        for (Field f : c.getDeclaredFields()) {
            ViewInject vi = f.getAnnotation(ViewInject.class);
            if (vi == null) continue;
            try {
                f.setAccessible(true);
                f.set(activity, activity.findViewById(vi.value()));
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        for (final Method m : c.getDeclaredMethods()) {
            OnClick oc = m.getAnnotation(OnClick.class);
            if (oc == null) continue;
            m.setAccessible(true);
            View.OnClickListener l = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        m.invoke(activity, v);
                    } catch (InvocationTargetException e) {
                        throw new RuntimeException(e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                }
            };
            for (int id : oc.value()) {
                View v = activity.findViewById(id);
                if (v != null) v.setOnClickListener(l);
            }
        }
    }
}
