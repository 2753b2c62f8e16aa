// Stand-in for android.databinding.DataBinderMapper of the data-binding library 3.x, which no
// registry serves (library 1.3.1 creates this class itself and asks it for each layout's binding).
package android.databinding;

import android.view.View;

/** Hands each question on to the app's generated mapper, android.databinding.DataBinderMapperImpl. */
public class DataBinderMapper {
    /** The app's minSdkVersion, which ViewDataBinding reads. */
    public static final int TARGET_MIN_SDK = 19;
    private DataBinderMapper impl;

    private DataBinderMapper impl() {
        if (impl == null) {
            try {
                java.lang.reflect.Constructor<?> c = Class.forName("android.databinding.DataBinderMapperImpl").getDeclaredConstructor();
                c.setAccessible(true);
                impl = (DataBinderMapper) c.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("No data-binding mapper in the app", e);
            }
        }
        return impl;
    }

    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        return impl().getDataBinder(component, view, layoutId);
    }

    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return impl().getDataBinder(component, views, layoutId);
    }

    public int getLayoutId(String tag) {
        return impl().getLayoutId(tag);
    }

    public String convertBrIdToString(int id) {
        return impl().convertBrIdToString(id);
    }
}
