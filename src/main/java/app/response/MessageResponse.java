package app.response;

import json.JsonName;

public class MessageResponse extends BaseResponse {

    /**
     * msg is a separate JSON key from BaseResponse's message, hence the name message2.
     */
    @JsonName("msg")
    public String message2;

}
