/*
 * Wraps a list of info requests that Gson fills from the info_request key and that can be passed
 * between Android components as a Parcel. The parcel carries just the list, and the constructor
 * rebuilds each element with InfoRequest.CREATOR.
 */
package app.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import com.google.gson.annotations.SerializedName;

public class InfoRequestResponse extends BaseResponse implements Parcelable, Serializable {

    public static final Creator<InfoRequestResponse> CREATOR = new Creator<InfoRequestResponse>() {
        @Override
        public InfoRequestResponse createFromParcel(Parcel in) {
            return new InfoRequestResponse(in);
        }

        @Override
        public InfoRequestResponse[] newArray(int size) {
            return new InfoRequestResponse[size];
        }
    };

    /**
     * Mirrors writeToParcel: one typed list, read with the element CREATOR.
     */
    protected InfoRequestResponse(Parcel in) {
        infoRequests = in.createTypedArrayList(InfoRequest.CREATOR);
    }

    @SerializedName("info_request")
    public ArrayList<InfoRequest> infoRequests;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(infoRequests);
    }

    /**
     * Single request row whose parcel form holds id, sumPrice as a double, and name, in that
     * order.
     */
    public static class InfoRequest implements Parcelable, Serializable {

        public static final Creator<InfoRequest> CREATOR = new Creator<InfoRequest>() {
            @Override
            public InfoRequest createFromParcel(Parcel in) {
                return new InfoRequest(in);
            }

            @Override
            public InfoRequest[] newArray(int size) {
                return new InfoRequest[size];
            }
        };

        /**
         * Reads int, double, string in the order writeToParcel writes them. Reading sumPrice as a
         * long here would shift the following string read.
         */
        protected InfoRequest(Parcel in) {
            id = in.readInt();
            sumPrice = in.readDouble();
            name = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeDouble(sumPrice);
            dest.writeString(name);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @SerializedName("id")
        public int id;

        @SerializedName("sum_price")
        public double sumPrice;

        @SerializedName("name")
        public String name;

        @SerializedName("date_request")
        public Date dateRequest;

    }

}
