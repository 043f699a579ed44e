/*
 * Defines a final component type with no members, marked for Hilt as both a view component and a
 * view-with-fragment component.
 */
package app.di2;

import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.internal.GeneratedComponent;

public final class ViewWithFragmentComponentBase implements ViewComponent, GeneratedComponent, ViewWithFragmentComponent {
}
