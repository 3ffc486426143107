package com.vivo.rxui.view;

import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

/**
 * One page of a select view: its tab slot (0 to 4), title and icon, and the fragment it shows.
 */
public class FragmentInfo {
    public int position;
    public String title;
    public Drawable icon;
    public Fragment fragment;

    public FragmentInfo(int position, String title, Drawable icon, Fragment fragment) {
        this.position = position;
        this.title = title;
        this.icon = icon;
        this.fragment = fragment;
    }
}
