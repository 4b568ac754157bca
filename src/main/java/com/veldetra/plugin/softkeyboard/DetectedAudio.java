/*
 * Holds four string fields and carries them across Parcel boundaries. writeToParcel and the
 * private Parcel constructor handle sid, id, sname and name in the same order, which must stay
 * matched. Android rebuilds instances through CREATOR, and getSid and getId return "-1" for null
 * or empty values.
 */
package com.veldetra.plugin.softkeyboard;

import android.os.Parcel;
import android.os.Parcelable;

public class DetectedAudio implements Parcelable{

	private String sid;

	private String id;

	private String sname;
	
	private String name;

	public String getSid() {
	    if(sid != null && !sid.isEmpty())
		return sid;
	    else return "-1";
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getId() {
	    if(id != null && !id.isEmpty())
		return id;
	    else return "-1";
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Parses the raw field rather than getId's fallback, so a null or empty id throws
	 * NumberFormatException instead of giving -1; for example "42" gives 42.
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
        dest.writeString(sid);
        dest.writeString(id);
        dest.writeString(sname);
        dest.writeString(name);
    }

	/**
	 * Delegates to the private constructor, which reads the fields back in write order.
	 */
	public static final Creator<DetectedAudio> CREATOR = new Creator<DetectedAudio>() {
		public DetectedAudio createFromParcel(Parcel source) {
			return new DetectedAudio(source);
		}

		public DetectedAudio[] newArray(int size) {
			return new DetectedAudio[size];
		}
	};
    
    public DetectedAudio() {
        
    }

    private DetectedAudio(Parcel in) {
        sid = in.readString();
        id = in.readString();
        sname = in.readString();
        name = in.readString();
    }
}
