/*
 * Immutable record of a referenced object: its reference, class name, field name, id and size,
 * plus two flags that the constructor derives from the reference and the size.
 */
package heap.dump;

import app.heap.ReferenceHolder;

public final class ObjectRecord {
    public final ReferenceHolder reference;
    public final String className;
    public final String fieldName;
    public final Long id;
    public final Long size;
    public final boolean hasValue;
    public final boolean sizeKnown;

    public ObjectRecord(ReferenceHolder reference,String className,String fieldName,Long id,Long size) {
        this.reference=reference;
        this.className=className;
        this.fieldName=fieldName;
        this.id=id;
        this.size=size;
        // hasValue is true for any nonzero reference value; a null reference makes this line
        // throw.
        long v=reference.value;
        this.hasValue=(v!=0L);
        // Only an explicit -1 marks the size as unknown; a null size still counts as known.
        if(size!=null && size==-1L){
            this.sizeKnown=false;
        }else{
            this.sizeKnown=true;
        }
    }
}
