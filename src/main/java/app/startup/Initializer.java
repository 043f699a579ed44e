package app.startup;

import android.content.Context;

import java.util.List;

/**
 * One startup step: create builds it, dependencies lists Initializer classes created first.
 */
public interface Initializer {

    /**
     * Initialize your app's component.
     */
    Object create(Context context);

    /**
     * The list of dependencies that this library depends upon.
     */
    List dependencies();
}
