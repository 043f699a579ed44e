/*
 * Marker interface with no methods, implemented by the Granted and Denied results.
 */
package permission.result;

public interface PermissionResult {

}
