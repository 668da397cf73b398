/*
 * Carries a notification's title and body between Android components as a Parcelable.
 * writeToParcel writes the title and then the body, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order, so any new field must go at the same position in
 * both.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificationModel implements Parcelable {
    public String title;
    public String body;

    public static final Creator<NotificationModel> CREATOR = new Creator<NotificationModel>() {
        @Override
        public NotificationModel createFromParcel(Parcel in) {
            return new NotificationModel(in);
        }

        @Override
        public NotificationModel[] newArray(int size) {
            return new NotificationModel[size];
        }
    };

    public NotificationModel() {
    }

    protected NotificationModel(Parcel in) {
        title = in.readString();
        body = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(body);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
