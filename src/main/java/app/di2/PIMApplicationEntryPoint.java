/*
 * Marker entry point for the application class, installed in the singleton component. It declares
 * no methods, and SingletonComponentBase implements it.
 */
package app.di2;

import com.garvira.zone.app.PIMApplication;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(topLevelClass = PIMApplication.class)
@InstallIn({SingletonComponent.class})
@GeneratedEntryPoint
public interface PIMApplicationEntryPoint {
}
