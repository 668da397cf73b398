package request;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * What is sent: the encrypted payload and the encrypted request key.
 */
public class SecureRequest extends BaseRequest {

    @SerializedName("data")
    public ArrayList<String> data;

    public void setData(ArrayList<String> data) {
        this.data = data;
    }
}
