/*
 * Login body that Gson writes as JSON with the fields domain, mobile, password and device_token.
 * The phone number goes out under the name mobile, and the key inherited from BaseRequest stays
 * out of the JSON because it is transient.
 */
package model;

import com.google.gson.annotations.SerializedName;

import request.BaseRequest;

public class LoginRequest extends BaseRequest {

    @SerializedName("domain")
    private String domain;

    @SerializedName("mobile")
    private String phone;

    @SerializedName("password")
    private String password;

    @SerializedName("device_token")
    private String deviceToken;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }
}
