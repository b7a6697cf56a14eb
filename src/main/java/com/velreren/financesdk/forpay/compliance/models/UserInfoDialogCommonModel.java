package com.velreren.financesdk.forpay.compliance.models;

import android.os.Parcel;
import android.os.Parcelable;

/** The texts of the personal-information dialog of the pay flow. */
public class UserInfoDialogCommonModel implements Parcelable {
    public String title;
    public String subTitle;
    public String content;
    public String brand;
    /** The flow that shows the dialog ("security" for the add-card page). */
    public String scene;

    public UserInfoDialogCommonModel() {
    }

    protected UserInfoDialogCommonModel(Parcel in) {
        title = in.readString();
        subTitle = in.readString();
        content = in.readString();
        brand = in.readString();
        scene = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeString(content);
        dest.writeString(brand);
        dest.writeString(scene);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserInfoDialogCommonModel> CREATOR = new Creator<UserInfoDialogCommonModel>() {
        @Override
        public UserInfoDialogCommonModel createFromParcel(Parcel in) {
            return new UserInfoDialogCommonModel(in);
        }

        @Override
        public UserInfoDialogCommonModel[] newArray(int size) {
            return new UserInfoDialogCommonModel[size];
        }
    };
}
