package com.android.bbksoundrecorder.activity;

import com.android.activity.ReclistActivity;

/**
 * Entry used on a flip phone's outer screen (widgets, record notifications and the cover
 * shortcut name it). It opens the same recordings screen as the launcher, as its own component.
 */
public class FlipActivity extends ReclistActivity {
}
