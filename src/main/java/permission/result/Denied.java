/*
 * Denied permission result whose equality, hash and text all come from its single
 * shouldShowRationale flag.
 */
package permission.result;

public final class Denied implements PermissionResult {
    public final boolean shouldShowRationale;

    public Denied(boolean shouldShowRationale){
        this.shouldShowRationale=shouldShowRationale;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else {
            // instanceof also rejects null, so equals(null) returns false.
            if (!(other instanceof Denied)) {
                return false;
            } else {
                Denied denied = (Denied) other;
                return this.shouldShowRationale == denied.shouldShowRationale;
            }
        }
    }

    @Override
    public int hashCode() {
        return Boolean.hashCode(this.shouldShowRationale);
    }

    @Override
    public String toString() {
        // With a true flag this produces Denied(shouldShowRationale=true).
        return new StringBuilder("Denied(shouldShowRationale=").append(this.shouldShowRationale).append(')').toString();
    }
}
