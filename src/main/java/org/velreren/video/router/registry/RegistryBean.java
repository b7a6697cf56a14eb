/*
 * Describes one registry entry for the extended business-route path: ActivityRouter gets it from
 * RegistryJson.parse, checks registerUrl and passes it to the BizRouteHandler that accepts it. The
 * ten string fields and four parameter maps travel through a Parcel in a fixed order, and toString
 * renders the bean through RegistryJson.
 */
package org.velreren.video.router.registry;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

import registryjson.RegistryJson;
import collection2.SafeHashMap;

public class RegistryBean implements Parcelable {

    public String registerUrl;
    public String className;
    public String action;
    public String module;
    public String description;
    public String sourceUrl;
    public String bizName;
    public String version;
    public String group;
    public String encrypted;

    /**
     * Each map starts empty so the Parcel constructor can read straight into it.
     */
    public transient Map<String, String> queryParams = new SafeHashMap<>();
    public transient Map<String, String> pathParams = new SafeHashMap<>();
    public transient Map<String, String> intentParams = new SafeHashMap<>();
    public transient Map<String, String> extraParams = new SafeHashMap<>();


    public RegistryBean() {
    }


    /**
     * Reads in exactly the order writeToParcel writes: ten strings, then queryParams, pathParams,
     * intentParams and extraParams. Adding or moving a field needs the same change in both
     * methods, or every later value shifts.
     */
    public RegistryBean(Parcel in) {
        registerUrl = in.readString();
        className = in.readString();
        action = in.readString();
        module = in.readString();
        description = in.readString();
        sourceUrl = in.readString();
        bizName = in.readString();
        version = in.readString();
        group = in.readString();
        encrypted = in.readString();

        // Class loader that readMap uses to rebuild the map values.
        ClassLoader cl = RegistryBean.class.getClassLoader();
        in.readMap(queryParams, cl);
        in.readMap(pathParams, cl);
        in.readMap(intentParams, cl);
        in.readMap(extraParams, cl);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(registerUrl);
        dest.writeString(className);
        dest.writeString(action);
        dest.writeString(module);
        dest.writeString(description);
        dest.writeString(sourceUrl);
        dest.writeString(bizName);
        dest.writeString(version);
        dest.writeString(group);
        dest.writeString(encrypted);

        dest.writeMap(queryParams);
        dest.writeMap(pathParams);
        dest.writeMap(intentParams);
        dest.writeMap(extraParams);
    }

    @Override
    public int describeContents() {
        // Zero, since the bean holds no file descriptors.
        return 0;
    }

    public static final Parcelable.Creator<RegistryBean> CREATOR = new Parcelable.Creator<RegistryBean>() {
        @Override
        public RegistryBean createFromParcel(Parcel source) {
            return new RegistryBean(source);
        }

        @Override
        public RegistryBean[] newArray(int size) {
            return new RegistryBean[size];
        }
    };

    @Override
    public String toString() {
        return RegistryJson.toJson(this);
    }
}
