/*
 * Request with no fields of its own; Gson writes an empty object.
 */
package request;

public class DashboardRequest extends BaseRequest {
}
