/*
 * Holds four string fields describing a detected audio item and lets Android pass it between
 * components as a Parcelable. The getters for sid and id turn null or empty values into "-1".
 * writeToParcel and the private Parcel constructor must handle the fields in the same order: sid,
 * id, sname, name.
 */
package com.evlarix.models;

import android.os.Parcel;
import android.os.Parcelable;

public class DetectedAudio implements Parcelable {

    private String sid;
    private String id;
    private String sname;
    private String name;

    /**
     * Callers never get null here; null or "" both come back as "-1".
     */
    public String getSid() {
        if (sid == null || sid.isEmpty())
            return "-1";
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getId() {
        if (id == null || id.isEmpty())
            return "-1";
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Parses the raw field, not getId, so a null or empty id throws NumberFormatException instead
     * of giving -1; "42" gives 42.
     */
    public int getIdInteger() {
        return Integer.parseInt(id);
    }

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sid);
        dest.writeString(this.id);
        dest.writeString(this.sname);
        dest.writeString(this.name);
    }

    public DetectedAudio() {
    }

    /**
     * Reads the fields in the order writeToParcel wrote them; changing either order alone
     * scrambles the fields on restore.
     */
    private DetectedAudio(Parcel in) {
        this.sid = in.readString();
        this.id = in.readString();
        this.sname = in.readString();
        this.name = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<DetectedAudio> CREATOR = new Parcelable.Creator<DetectedAudio>() {
        @Override
        public DetectedAudio createFromParcel(Parcel source) {
            return new DetectedAudio(source);
        }

        @Override
        public DetectedAudio[] newArray(int size) {
            return new DetectedAudio[size];
        }
    };
}
