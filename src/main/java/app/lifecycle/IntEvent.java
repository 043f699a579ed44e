/*
 * Task carrying an int value that calls onRemove on an IntEventListener when mode is 0 and
 * onSelect for any other mode.
 */
package app.lifecycle;

/** A class used to track an event and an integer operand. */
public final class IntEvent implements Task {
  public final int mode;
  public final int value;

  /**
   * The value comes first here, but the mode field is assigned first.
   */
  public IntEvent(int value, int mode) {
    this.mode = mode;
    this.value = value;
  }

  @Override
  public final void accept(Object object) {
    int value = this.value;
    // Both outer branches run the same inner switch, so only the inner mode check decides; for
    // example mode 1 calls onSelect(value).
    switch (mode) {
      case 0: {
        IntEventListener listener = (IntEventListener) object;
        switch (mode) {
            case 0:
                listener.onRemove(value);
                break;
            default:
                listener.onSelect(value);
                break;
        }
        break;
      }
      default: {
        IntEventListener listener = (IntEventListener) object;
        switch (mode) {
            case 0:
                listener.onRemove(value);
                break;
            default:
                listener.onSelect(value);
                break;
        }
      }
    }
  }
}
