package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for React Native's ReactRootView (the view a JavaScript screen is drawn in): React
 * Native cannot run here, so it only keeps the module it was started with and every property set
 * it was given, in order.
 */
public class ReactRootView extends FrameLayout {
    private String moduleName;
    private final List<Bundle> properties = new ArrayList<>();

    public ReactRootView(Context context) {
        super(context);
    }

    /**
     * The manager is ignored and nothing renders, unlike React Native, which starts the JavaScript
     * app in this view.
     */
    public void startReactApplication(ReactInstanceManager manager, String moduleName, Bundle initialProperties) {
        this.moduleName = moduleName;
        properties.add(initialProperties);
    }

    public void setAppProperties(Bundle appProperties) {
        properties.add(appProperties);
    }

    public String getModuleName() {
        return moduleName;
    }

    // the initial properties first, then each set pushed since
    public List<Bundle> getPropertiesSet() {
        return properties;
    }
}
