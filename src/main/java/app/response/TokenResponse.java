package app.response;

import json.JsonName;

public class TokenResponse extends BaseResponse {

    /**
     * Holds just the token string alongside the inherited status and message.
     */
    @JsonName("token")
    public String token;

}
