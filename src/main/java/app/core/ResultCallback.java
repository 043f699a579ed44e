/*
 * Abstract callback that receives either a ModelResult or the Throwable reported instead.
 */
package app.core;

import app.leak.ModelResult;

public abstract class ResultCallback {
   public abstract void onError(Throwable error);

   public abstract void onResult(ModelResult result);
}
