/*
 * Adds a token string read from the token key.
 */
package app.response;

import com.google.gson.annotations.SerializedName;

public class TokenResponse extends BaseResponse {

    @SerializedName("token")
    public String token;

}
