/*
 * Empty Hilt entry point installed in ActivityComponent with MainActivity as its originating
 * element; it declares no accessor methods.
 */
package app.di2;

import com.garvira.zone.app.MainActivity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(ActivityComponent.class)
@OriginatingElement(
        topLevelClass = MainActivity.class
)
@GeneratedEntryPoint
public interface MainActivityEntryPoint {}
