/*
 * Immutable value of three clock readings. Two instances are equal only when all three match, and
 * hashCode and toString use the same fields.
 */
package apm;

public final class StartupTime {
    public final long epochMillis;

    public final long elapsedRealtime;

    public final long uptimeMillis;

    public StartupTime(long epochMillis, long elapsedRealtime, long uptimeMillis) {
        this.epochMillis = epochMillis;
        this.elapsedRealtime = elapsedRealtime;
        this.uptimeMillis = uptimeMillis;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof StartupTime) {
            StartupTime startupTime = (StartupTime) o;
            return this.epochMillis == startupTime.epochMillis && this.elapsedRealtime == startupTime.elapsedRealtime && this.uptimeMillis == startupTime.uptimeMillis;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        long j = this.epochMillis;
        // Each long is folded to an int by XOR of its high and low halves, e.g. 0x100000005 gives
        // 5 ^ 1 = 4. The folds are mixed by multiplying by 1000003 and XOR, so equal objects share
        // a hash.
        int i = (1000003 * (1000003 ^ ((int) (j ^ (j >>> 32))))) ^ ((int) (this.elapsedRealtime ^ (this.elapsedRealtime >>> 32)));
        long j2 = this.uptimeMillis;
        return (i * 1000003) ^ ((int) (j2 ^ (j2 >>> 32)));
    }

    @Override
    public final String toString() {
        return "StartupTime{epochMillis=" + this.epochMillis + ", elapsedRealtime=" + this.elapsedRealtime + ", uptimeMillis=" + this.uptimeMillis + "}";
    }
}
