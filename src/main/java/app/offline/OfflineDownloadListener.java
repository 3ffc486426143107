package app.offline;

import android.view.View;

import com.torviria.widget.components.switches.VMoveBoolButton;

/**
 * What the settings screen does when the offline model row (OfflineDownloadPreference) is used:
 * its switch turned, its download or progress button tapped, its info icon tapped.
 */
public interface OfflineDownloadListener {
    void onCheckedChanged(VMoveBoolButton view, boolean isChecked);

    void onDownloadButtonClick(View view);

    void onInfoIconClick(View view);
}
