/*
 * Empty marker interface for permission request types; it declares no methods.
 */
package permission.result;

public interface PermissionRequest {
}
