/*
 * Carries a card path and its JSON content as a Parcelable so the pair can be passed in a Parcel,
 * and builds the card view from them through CardProvider. The content is turned into a JSON
 * string at construction, and the parcel constructor and writeToParcel handle the two strings in
 * the same order.
 */
package com.vivo.vipc.databus.views;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.vipc.producer.api.NuwaJsonContent;

import vipc.producer.VipcLog;

import org.json.JSONException;

import card.CardProvider;

public class Nuwa implements Parcelable {

    String path;
    String content;

    public Nuwa(String path, NuwaJsonContent content) {
        this.path = path;
        // If serialization throws JSONException, the error is logged and content stays null while
        // path is still set.
        try {
            this.content = content.toJsonObj().toString();
        } catch (JSONException e) {
            VipcLog.error("Nuwa", e.getMessage());
        }
    }

    /**
     * Reads path then content, matching the order writeToParcel writes them.
     */
    protected Nuwa(Parcel in) {
        path = in.readString();
        content = in.readString();
    }

    public static final Creator<Nuwa> CREATOR = new Creator<Nuwa>() {
        @Override
        public Nuwa createFromParcel(Parcel in) {
            return new Nuwa(in);
        }

        @Override
        public Nuwa[] newArray(int size) {
            return new Nuwa[size];
        }
    };

    public View createAndBindCard(@NonNull Context context, @Nullable ViewGroup container) {
        // The provider is looked up with the application context, while the given context and the
        // optional container are passed on to the card loader.
        return CardProvider.getInstance(context.getApplicationContext()).getCardLoader().createCardView(context, container, path, content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "Nuwa{" +
                "path='" + path + '\'' +
                ", content='" + content + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the parcel constructor; swapping these writes would exchange path and
        // content on the receiving side.
        dest.writeString(path);
        dest.writeString(content);

    }

}
