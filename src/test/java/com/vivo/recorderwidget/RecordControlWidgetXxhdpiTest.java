package com.vivo.recorderwidget;

import org.robolectric.annotation.Config;

/**
 * The light widget's job (RecordControlWidgetTest, at Robolectric's default mdpi) on an xxhdpi
 * screen: its recording wave sizes itself from dimensions (widget_common_width,
 * widget_common_max_milliseconds_width), so it runs at both densities. Its own instrumented package
 * gives it a Robolectric sandbox of its own (the app's process-wide parts start once per sandbox).
 */
@Config(qualifiers = "xxhdpi", instrumentedPackages = "job.xxhdpi")
public class RecordControlWidgetXxhdpiTest extends RecordControlWidgetTest {
}
