/*
 * Reads values from a window of a byte array that starts at offset, keeping a cursor relative to
 * that window. Each read method advances position by its width, checks that the whole value lies
 * between 0 and limit, and only then reads data at index plus offset; otherwise it throws
 * IllegalArgumentException. readId uses an 8-byte read or falls back to readInt depending on
 * longIds, so callers can read identifiers without knowing their width.
 */
package heap.dump;

public final class ByteArrayReader {
    public final byte[] data;
    public final int offset;
    /**
     * Position is relative to offset and starts at 0. Every read adds its width here before
     * checking bounds, so a read that throws still leaves position advanced.
     */
    public int position;
    public final int limit;
    public final boolean longIds;


    public ByteArrayReader(byte[] data,int offset,int end,boolean longIds) {
        this.data=data;
        this.offset=offset;
        this.longIds=longIds;
        // The constructor takes an exclusive end and keeps end minus one, the highest relative
        // index any read may touch; with end 10, limit is 9.
        this.limit=end-1;
    }

    public final long readId(){
        if(longIds){
            int index=position;
            this.position=index+8;
            int limit=this.limit;
            // Eight bytes fit only when index is at most limit minus 7.
            if((index<0 || index>limit-7?0:1)==0){
                throw new IllegalArgumentException("Index " + index + " should be between 0 and " + (limit-7));
            }else{
                return ByteArrays.readLong(index+offset,data);
            }
        }
        return this.readInt();
    }

    public final byte readByte(){
        int index=position;
        this.position=index+1;
        int endIndex=limit;
        if((index<0 || endIndex<index?0:1)==0){
            throw new IllegalArgumentException("Index " + index + " should be between 0 and " + endIndex);
        }else{
            byte v=data[index+offset];
            return v;
        }
    }

    public final int readInt(){
        int index=position;
        this.position=index+ 4;
        int limit=this.limit;
        // With limit 9 the last int may start at 6, covering indexes 6 through 9.
        if((index<0 || index>limit-3?0:1)==0){
            throw new IllegalArgumentException("Index " + index + " should be between 0 and " + (limit-3));
        }else{
            int v=ByteArrays.readInt(index+offset,data);
            return v;
        }
    }

    // Reads byteCount bytes as a big-endian unsigned value.
    public final long readBytesAsLong(int byteCount){
        int index=position;
        this.position=index+byteCount;
        int limit=this.limit;
        // The last index a value of byteCount bytes can start from is limit-(byteCount-1).
        if((index<0 || index>limit-(byteCount-1)?0:1)==0){
            throw new IllegalArgumentException("Index " + index + " should be between 0 and " + (limit-(byteCount-1)));
        }else{
            int index2=index+offset;
            int exponent=(byteCount-1)*8;
            long result=0L;
            // Example: byteCount 3 over bytes 01 02 03 starts exponent at 16, ORs in 01<<16 and
            // 02<<8, then exits at exponent 0 so the last byte is ORed below, giving 0x010203.
            while (true){
                if(exponent>=8){
                    long v=data[index2];
                    // Masking with 255 drops the sign extension that a negative byte gets when
                    // widened to long.
                    long masked=v & 255L;
                    result|=(masked<<exponent);
                    exponent-=8;
                    ++index2;
                }else{
                    break;
                }
            }
            long v=data[index2];
            return result | (long) (255L & v);
        }
    }
}
