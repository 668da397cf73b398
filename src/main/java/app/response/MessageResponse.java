/*
 * Adds the msg key as message2, separate from the inherited message field.
 */
package app.response;

import com.google.gson.annotations.SerializedName;

public class MessageResponse extends BaseResponse {

    @SerializedName("msg")
    public String message2;

}
