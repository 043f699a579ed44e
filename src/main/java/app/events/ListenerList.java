/*
 * A tree node in which each entry is a child list visited by ListenerBroadcast.
 */
package app.events;

import java.util.ArrayList;

public final class ListenerList {

    public final ArrayList<ListenerList> listeners = new ArrayList<>();

}
