/*
 * Holds a dashboard payload that Gson fills from the JSON keys named in @SerializedName, and that
 * can also be passed as an Android Parcel or through Java serialization. The parcel constructor
 * reads fields in exactly the order writeToParcel writes them: the three InfoItem lists, the three
 * counts, the project list, then the permission strings. The nested ProjectItem and InfoItem
 * classes each carry their own CREATOR. createTypedArrayList uses that CREATOR to rebuild every
 * list element through the element's own parcel constructor.
 */
package app.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import com.google.gson.annotations.SerializedName;
import selection.TitledItem;

public class DashboardResponse extends BaseResponse implements Parcelable, Serializable {

    /**
     * Android looks up this public static field by name to rebuild instances from a Parcel.
     * newArray only allocates an empty array of the requested size.
     */
    public static final Creator<DashboardResponse> CREATOR = new Creator<DashboardResponse>() {
        @Override
        public DashboardResponse createFromParcel(Parcel in) {
            return new DashboardResponse(in);
        }

        @Override
        public DashboardResponse[] newArray(int size) {
            return new DashboardResponse[size];
        }
    };

    /**
     * Reads must follow writeToParcel field by field. Swapping two reads of the same type would
     * silently misassign values, and a type mismatch would misread the rest of the parcel.
     */
    protected DashboardResponse(Parcel in) {
        infoAwaitingReview = in.createTypedArrayList(InfoItem.CREATOR);
        infoRequestEdit = in.createTypedArrayList(InfoItem.CREATOR);
        expenses = in.createTypedArrayList(InfoItem.CREATOR);
        countInfoAwaitingReview = in.readInt();
        countInfoRequestEdit = in.readInt();
        countExpense = in.readInt();
        projects = in.createTypedArrayList(ProjectItem.CREATOR);
        userPermissions = in.createStringArrayList();
    }

    /**
     * Any field added here needs a matching read at the same position in the parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(infoAwaitingReview);
        dest.writeTypedList(infoRequestEdit);
        dest.writeTypedList(expenses);
        dest.writeInt(countInfoAwaitingReview);
        dest.writeInt(countInfoRequestEdit);
        dest.writeInt(countExpense);
        dest.writeTypedList(projects);
        dest.writeStringList(userPermissions);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @SerializedName("info_awaiting_review")
    public ArrayList<InfoItem> infoAwaitingReview;

    @SerializedName("info_request_edit")
    public ArrayList<InfoItem> infoRequestEdit;

    @SerializedName("expenses")
    public ArrayList<InfoItem> expenses;

    @SerializedName("count_info_awaiting_review")
    public int countInfoAwaitingReview;

    @SerializedName("count_info_request_edit")
    public int countInfoRequestEdit;

    @SerializedName("count_expense")
    public int countExpense;

    @SerializedName("projects")
    public ArrayList<ProjectItem> projects;

    /**
     * Unlike the other keys, this JSON key is camelCase, and it must match exactly for Gson to
     * fill the list.
     */
    @SerializedName("userPermissions")
    public ArrayList<String> userPermissions;

    @SerializedName("update")
    public UpdateInfo update;

    /**
     * Project entry whose name serves as both label and title for TitledItem. It is parcelled as
     * id, then name.
     */
    public static class ProjectItem implements Parcelable, Serializable, TitledItem {

        public static final Creator<ProjectItem> CREATOR = new Creator<ProjectItem>() {
            @Override
            public ProjectItem createFromParcel(Parcel in) {
                return new ProjectItem(in);
            }

            @Override
            public ProjectItem[] newArray(int size) {
                return new ProjectItem[size];
            }
        };

        protected ProjectItem(Parcel in) {
            id = in.readInt();
            name = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String getLabel() {
            return this.name;
        }

        @Override
        public String getTitle() {
            return this.name;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(name);
        }

        @SerializedName("id")
        public int id;

        @SerializedName("name")
        public String name;

    }

    public static class InfoItem implements Parcelable, Serializable {

        public static final Creator<InfoItem> CREATOR = new Creator<InfoItem>() {
            @Override
            public InfoItem createFromParcel(Parcel in) {
                return new InfoItem(in);
            }

            @Override
            public InfoItem[] newArray(int size) {
                return new InfoItem[size];
            }
        };

        /**
         * Reads id, sumPrice, name and the date millis in the order writeToParcel writes them, and
         * turns a stored -1 into a null date.
         */
        protected InfoItem(Parcel in) {
            id = in.readInt();
            sumPrice = in.readLong();
            name = in.readString();
            long tmpDateRequest = in.readLong();
            dateRequest = tmpDateRequest == -1 ? null : new Date(tmpDateRequest);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeLong(sumPrice);
            dest.writeString(name);
            // A null date is written as -1L, which the parcel constructor turns back into null. A
            // date of 1000 ms, for example, is written as 1000 and read back as new Date(1000).
            dest.writeLong(dateRequest != null ? dateRequest.getTime() : -1L);
        }

        @SerializedName("id")
        public int id;

        @SerializedName("sum_price")
        public long sumPrice;

        @SerializedName("name")
        public String name;

        @SerializedName("date_request")
        public Date dateRequest;

    }

    /**
     * Gson-filled update hint with need and force flags plus a message text.
     */
    public class UpdateInfo {

        @SerializedName("need_update")
        public boolean needUpdate;

        @SerializedName("force_update")
        public boolean forceUpdate;

        @SerializedName("message")
        public String message;

    }

}
