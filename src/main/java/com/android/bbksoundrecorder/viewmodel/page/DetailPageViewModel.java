package com.android.bbksoundrecorder.viewmodel.page;

import com.android.bbksoundrecorder.viewmodel.base.BaseDetailPageViewModel;

/**************************************** 类说明 ****************************************
 * <p>
 * 　详情页面VM
 * <p>
 ******************************************************************************/
public class DetailPageViewModel extends BaseDetailPageViewModel {
}
