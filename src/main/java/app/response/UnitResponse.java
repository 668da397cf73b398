/*
 * Maps a unit's detail and its list of payments from the unit_detail and unit_payment keys. Gson
 * parses receipt_date into java.util.Date, so the accepted text form depends on how Gson is set
 * up.
 */
package app.response;

import java.util.ArrayList;
import java.util.Date;

import com.google.gson.annotations.SerializedName;

public class UnitResponse extends BaseResponse {

    @SerializedName("unit_detail")
    public UnitDetail unitDetail;

    @SerializedName("unit_payment")
    public ArrayList<UnitPayment> unitPayments;

    public class UnitDetail {

        @SerializedName("name")
        public String name;

        @SerializedName("sum_price")
        public double sumPrice;

        @SerializedName("sum_meter")
        public double sumMeter;

        @SerializedName("status_changer")
        public String statusChanger;

        @SerializedName("join_features")
        public String joinFeatures;

    }

    /**
     * Payment row tied to its unit by unitId, carrying both type_name and type_persian_name
     * strings.
     */
    public class UnitPayment {

        @SerializedName("id")
        public int id;

        @SerializedName("unit_id")
        public int unitId;

        @SerializedName("type_name")
        public String typeName;

        @SerializedName("type_persian_name")
        public String typePersianName;

        @SerializedName("price")
        public double price;

        @SerializedName("description")
        public String description;

        @SerializedName("receipt_date")
        public Date receiptDate;
    }

}
