package app.response;

import json.JsonName;

/**
 * Every response type extends this, so status and message are read from each reply.
 */
public class BaseResponse {

    @JsonName("status")
    public boolean status;

    @JsonName("message")
    public String message;

}
