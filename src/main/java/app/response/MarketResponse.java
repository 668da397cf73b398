/*
 * Maps the list under the markets key; each entry has a name, link and image URLs, and click-type
 * and market-type strings.
 */
package app.response;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class MarketResponse extends BaseResponse {

    public class Market {

        @SerializedName("name")
        public String name;

        @SerializedName("url_market")
        public String url;

        @SerializedName("image_market")
        public String imageUrl;

        @SerializedName("type_click")
        public String typeClick;

        @SerializedName("type_market")
        public String typeMarket;
    }

    @SerializedName("markets")
    public ArrayList<Market> markets;

}
