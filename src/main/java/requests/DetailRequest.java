/*
 * Request body naming one request by its id, sent as request_id.
 */
package requests;

import com.google.gson.annotations.SerializedName;

import request.BaseRequest;

public class DetailRequest extends BaseRequest {

    @SerializedName("request_id")
    public int requestId;
}
