package android.databinding;

import android.view.View;

/**
 * The mapper DataBindingUtil (library 1.3.1) creates with "new DataBinderMapper()": it hands each
 * call on to the app's DataBinderMapperImpl, which knows the layouts and extends this class.
 */
public class DataBinderMapper {
    /** The app's minSdkVersion, which ViewDataBinding reads. */
    public static final int TARGET_MIN_SDK = 19;
    private DataBinderMapper impl;

    private DataBinderMapper impl() {
        if (impl == null) {
            try {
                impl = (DataBinderMapper) Class.forName("android.databinding.DataBinderMapperImpl").newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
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
