/*
 * Maps the user_info object: ids, first and last names, mobile, role, an int notif value and an
 * access token.
 */
package app.response;

import com.google.gson.annotations.SerializedName;

public class UserResponse extends BaseResponse {

    @SerializedName("user_info")
    public UserInfo userInfo;

    /**
     * roleId arrives as a string while userId is an int, so the two id fields must be compared
     * accordingly.
     */
    public class UserInfo {

        @SerializedName("user_id")
        public int userId;

        @SerializedName("fname")
        public String firstName;

        @SerializedName("lname")
        public String lastName;

        @SerializedName("mobile")
        public String mobile;

        @SerializedName("role")
        public String role;

        @SerializedName("role_id")
        public String roleId;

        @SerializedName("notif")
        public int notif;

        @SerializedName("access_token")
        public String accessToken;

    }

}
