package androidx.viewbinding;

import android.view.View;

/**
 * Stand-in for AndroidX view binding's ViewBinding (androidx.viewbinding:viewbinding, not served
 * here): the type of a layout's generated binding, which gives the layout's root view.
 */
public interface ViewBinding {
    View getRoot();
}
