/*
 * Record of a class's owner object, leaking status, name and members.
 */
package app.heap;

import java.util.LinkedHashSet;
import java.util.Set;

public final class ClassDefinition {
    public final HeapObject owner;
    public final LeakingStatus scope;
    public final String name;
    public final Set members;

    /**
     * Takes a LinkedHashSet so member iteration keeps insertion order; the set is stored, not
     * copied.
     */
    public ClassDefinition(HeapObject owner, LeakingStatus scope, String name, LinkedHashSet members) {
        this.owner = owner;
        this.scope = scope;
        this.name = name;
        this.members = members;
    }


}
