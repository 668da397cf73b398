/*
 * Request body with a request_id and the int action to apply to it.
 */
package requests;

import com.google.gson.annotations.SerializedName;

import request.BaseRequest;

public class ApprovalRequest extends BaseRequest {

    @SerializedName("request_id")
    public int requestId;

    @SerializedName("action")
    public int action;
}
