/*
 * Detail page model that adds nothing to BaseDetailPageViewModel; all behavior is inherited.
 */
package com.android.bbksoundrecorder.viewmodel.page;

import com.vivo.aiaudiokit.viewmodel.BaseDetailPageViewModel;

public class TrashDetailPageViewModel extends BaseDetailPageViewModel {
}
