/*
 * Decorator over another source: getSource passes straight to the delegate, while getBuffer wraps
 * the delegate's buffer in a new RealNameAuthState that also holds this object. Three position
 * fields start at -1.
 */
package app.heap;

import java.io.FileNotFoundException;

import okio.BufferedSource;

public final class OffsetTrackingSource implements PlayerDismissAction {

  public final PlayerDismissAction delegate;

  public long markPosition;

  public long lastPosition;

  public long currentPosition;

  public OffsetTrackingSource(RealNameAuthJob delegate) {
    this.delegate = delegate;
    this.markPosition = -1;
    this.lastPosition = -1;
    this.currentPosition = -1;
  }



  @Override public final BufferedSource getSource() throws FileNotFoundException {
    return delegate.getSource();
  }


  @Override public final RealNameAuthState getBuffer() throws FileNotFoundException {
    RealNameAuthState sourceBuffer = delegate.getBuffer();
    // A FileNotFoundException from the delegate propagates before any wrapper is made.
    return new RealNameAuthState(0, this, sourceBuffer);
  }



}
