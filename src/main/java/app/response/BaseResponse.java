/*
 * Gson-mapped status flag and message, inherited by the response classes here.
 */
package app.response;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {

    @SerializedName("status")
    public boolean status;

    @SerializedName("message")
    public String message;

}
