package app.response;

import java.util.ArrayList;

import json.JsonName;

public class MarketResponse extends BaseResponse {

    public class Market {

        @JsonName("name")
        public String name;

        /**
         * Java names differ from the JSON keys: url_market maps to url, image_market to imageUrl.
         */
        @JsonName("url_market")
        public String url;

        @JsonName("image_market")
        public String imageUrl;

        @JsonName("type_click")
        public String typeClick;

        @JsonName("type_market")
        public String typeMarket;
    }

    @JsonName("markets")
    public ArrayList<Market> markets;

}
