/*
 * Request body with one boolean, sent as the JSON field enabled.
 */
package request;

import com.google.gson.annotations.SerializedName;

public class ConfigData extends BaseRequest {

    @SerializedName("enabled")
    public boolean enabled;
}
