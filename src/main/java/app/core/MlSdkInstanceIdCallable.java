/*
 * Acts as a Callable that, when run, returns the ML SDK instance id held by the SharedPrefManager
 * given at construction.
 */
package app.core;

import com.google.mlkit.common.sdkinternal.SharedPrefManager;

import java.util.concurrent.Callable;

public final class MlSdkInstanceIdCallable implements Callable {
  public final int kind; public final SharedPrefManager sharedPrefManager;

  /**
   * The manager comes first and the kind second.
   */
  public MlSdkInstanceIdCallable(SharedPrefManager sharedPrefManager, int i) {
	  this.kind = i;
	  this.sharedPrefManager = sharedPrefManager;
  }

  // every kind reads the ML SDK instance id
  @Override
  public final Object call() {
	  switch (kind) {
		  case 0:
    		return sharedPrefManager.getMlSdkInstanceId();
    	default:
    		return sharedPrefManager.getMlSdkInstanceId();
		  }
  }
}
