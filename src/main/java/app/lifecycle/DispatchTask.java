/*
 * Runs on the shared executor to change a dispatcher's listener list. Kind 0 adds the object if it
 * matches the dispatcher's type argument and is not already present; any other kind removes it.
 */
package app.lifecycle;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

/** Adds (kind 0) or removes (any other kind) a listener on a dispatcher. */
public final class DispatchTask implements Runnable {

  public final BaseDispatcher dispatcher;
  public final Object event;
  public final int kind;

  public DispatchTask(BaseDispatcher dispatcher, Object event, int kind) {
    this.kind = kind;
    this.dispatcher = dispatcher;
    this.event = event;
  }

  @Override
  public final void run() {
    final int kind = this.kind;
    final Object event = this.event;
    final BaseDispatcher dispatcher = this.dispatcher;
    switch (kind) {
      case 0:
        // The accepted type is the first type argument of the dispatcher's generic superclass; a
        // superclass with no type arguments falls back to Object, which accepts any non-null
        // object.
        Type superclass = dispatcher.getClass().getGenericSuperclass();
        Class<?> eventClass;
        if (superclass instanceof ParameterizedType) {
          Type[] types = ((ParameterizedType)superclass).getActualTypeArguments();
          if (types == null || types.length == 0) {
            eventClass = Object.class;
          } else {
            eventClass = (Class)types[0];
          }
        } else {
          eventClass = Object.class;
        }

        if (eventClass != null && eventClass.isInstance(event)) {
          ArrayList listeners = dispatcher.listeners;
          // The contains check keeps duplicates out, so adding the same listener twice leaves one
          // entry.
          if (!listeners.contains(event)) {
            listeners.add(event);
          }
        }
      
        break;
      default:
      ArrayList listeners = dispatcher.listeners;
      // Removal matches by equals and drops at most one occurrence; an object not in the list is
      // ignored.
      listeners.remove(event);
    }
  }
}
