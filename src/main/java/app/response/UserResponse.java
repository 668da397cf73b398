package app.response;

import json.JsonName;

public class UserResponse extends BaseResponse {

    @JsonName("user_info")
    public UserInfo userInfo;

    public class UserInfo {

        @JsonName("user_id")
        public int userId;

        @JsonName("fname")
        public String firstName;

        @JsonName("lname")
        public String lastName;

        @JsonName("mobile")
        public String mobile;

        @JsonName("role")
        public String role;

        /**
         * roleId is a String while userId is an int; types must match the JSON values.
         */
        @JsonName("role_id")
        public String roleId;

        @JsonName("notif")
        public int notif;

        @JsonName("access_token")
        public String accessToken;

    }

}
