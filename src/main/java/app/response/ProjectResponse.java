/*
 * Maps one project summary under infoProject: total price, plus counts and metre sums for sold and
 * remaining units.
 */
package app.response;

import com.google.gson.annotations.SerializedName;

public class ProjectResponse extends BaseResponse {

    @SerializedName("infoProject")
    public ProjectInfo infoProject;

    /**
     * Counts are ints while price and metre sums are doubles, so fractional JSON values fit only
     * the sums.
     */
    public class ProjectInfo {

        @SerializedName("project_id")
        public int projectId;

        @SerializedName("sum_price")
        public double sumPrice;

        @SerializedName("count_unit_sold")
        public int countUnitSold;

        @SerializedName("sum_meter_unit_sold")
        public double sumMeterUnitSold;

        @SerializedName("count_remaining_unit")
        public int countRemainingUnit;

        @SerializedName("sum_meter_remaining_unit")
        public double sumMeterRemainingUnit;

    }

}
