/*
 * Describes an application package (name, uid, install flags) and the SpProcessRecord entries of
 * its processes, and moves it across a Parcel. The layout is version 1, then name, uid and flags,
 * then a typed array whose elements are written by SpProcessRecord's own writeToParcel and rebuilt
 * through its CREATOR. toString prints the package line and then nests each process's text under
 * it.
 */
package com.sp.sdk.proc;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.process2.ParcelStrings;

import java.util.Locale;

/**
 * 用来描述一个应用程序包信息的简单类
 */
public class SpPackageRecord implements Parcelable {

    /**
     * 包名
     */
    public String pkgName;

    /**
     * 应用程序的uid
     */
    public int uid;

    /**
     * 应用程序安装标志
     */
    public int pkgFlags;

    /**
     * app中的进程列表
     */
    public SpProcessRecord[] processList;

    public SpPackageRecord(){

    }

    public SpPackageRecord(Parcel in){
        readFromParcel(in);
    }

    /**
     * Lists each process as "[index]:" followed by its toString and a newline, so two entries give
     * "[0]:...\n[1]:...\n"; a null or empty array yields "No process".
     */
    private String describeProcesses(){
        StringBuilder builder = new StringBuilder();
        final int pSize = processList != null ? processList.length : 0;
        if(pSize <= 0){
            builder.append("No process");
        } else {
            for (int i=0;i<pSize;i++){
                builder.append("[").append(i).append("]:").append(processList[i]).append("\n");
            }
        }
        return builder.toString();
    }

    public void readFromParcel(Parcel in){
        int version = in.readInt();
        if(version >= 1){
            pkgName = ParcelStrings.readString(in);
            uid = in.readInt();
            pkgFlags = in.readInt();
            // A null processList written by writeTypedArray comes back as null here, not as an
            // empty array.
            processList = in.createTypedArray(SpProcessRecord.CREATOR);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(1);
        ParcelStrings.writeString(out,pkgName);
        out.writeInt(uid);
        out.writeInt(pkgFlags);
        // Each element is written with the same flags that were passed in, and this must stay last
        // to match the read order above.
        out.writeTypedArray(processList,flags);
    }

    public static final Creator<SpPackageRecord> CREATOR = new Creator<SpPackageRecord>() {
        @Override
        public SpPackageRecord createFromParcel(Parcel in) {
            return new SpPackageRecord(in);
        }

        @Override
        public SpPackageRecord[] newArray(int size) {
            return new SpPackageRecord[size];
        }
    };

    @Override
    public String toString() {
        // An empty or null pkgName prints as "null"; the default locale governs how uid and
        // pkgFlags digits are formatted.
        return String.format(Locale.getDefault(),"pkgName:%s\tuid:%d\tpkgFlags:%d\n" +
                "---processList:\n" +
                "%s",
                TextUtils.isEmpty(pkgName) ? "null" : pkgName,uid,pkgFlags,describeProcesses());
    }
}
