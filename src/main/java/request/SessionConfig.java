/*
 * Request body carrying one project id, sent as project_id.
 */
package request;

import com.google.gson.annotations.SerializedName;

public class SessionConfig extends BaseRequest {

    @SerializedName("project_id")
    public int projectId;
}
