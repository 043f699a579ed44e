/*
 * Permission result with no state, exposed through the shared INSTANCE field.
 */
package permission.result;

public final class Granted implements PermissionResult {
    public static final Granted INSTANCE = new Granted();
}
