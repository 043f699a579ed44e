/*
 * Abstract nme_2 implementation whose nan and ncd(View) do nothing, so subclasses override either
 * one.
 */
package app.core;

import android.view.View;

public abstract class ViewListenerAdapter implements androidx.core.view.nme_2 {
   @Override
   public void nan() {}

   @Override
   public void ncd(View view) {}
}
