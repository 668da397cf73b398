package app.response;

import java.util.ArrayList;
import java.util.Date;

import json.JsonName;

public class UnitResponse extends BaseResponse {

    @JsonName("unit_detail")
    public UnitDetail unitDetail;

    /**
     * Each payment carries its own unitId alongside the unit detail.
     */
    @JsonName("unit_payment")
    public ArrayList<UnitPayment> unitPayments;

    public class UnitDetail {

        @JsonName("name")
        public String name;

        @JsonName("sum_price")
        public double sumPrice;

        @JsonName("sum_meter")
        public double sumMeter;

        @JsonName("status_changer")
        public String statusChanger;

        @JsonName("join_features")
        public String joinFeatures;

    }

    public class UnitPayment {

        @JsonName("id")
        public int id;

        @JsonName("unit_id")
        public int unitId;

        @JsonName("type_name")
        public String typeName;

        @JsonName("type_persian_name")
        public String typePersianName;

        @JsonName("price")
        public double price;

        @JsonName("description")
        public String description;

        /**
         * Unlike the other fields, this one is a Date rather than a raw string or number.
         */
        @JsonName("receipt_date")
        public Date receiptDate;
    }

}
