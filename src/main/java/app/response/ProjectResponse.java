package app.response;

import json.JsonName;

public class ProjectResponse extends BaseResponse {

    /**
     * This JSON key is camelCase, unlike the snake_case keys inside.
     */
    @JsonName("infoProject")
    public ProjectInfo infoProject;

    public class ProjectInfo {

        @JsonName("project_id")
        public int projectId;

        @JsonName("sum_price")
        public double sumPrice;

        @JsonName("count_unit_sold")
        public int countUnitSold;

        @JsonName("sum_meter_unit_sold")
        public double sumMeterUnitSold;

        @JsonName("count_remaining_unit")
        public int countRemainingUnit;

        @JsonName("sum_meter_remaining_unit")
        public double sumMeterRemainingUnit;

    }

}
