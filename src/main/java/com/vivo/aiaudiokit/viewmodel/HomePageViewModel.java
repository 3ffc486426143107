/*
 * Starts the shared page bean at state 101 and counts as the home page only while in that state.
 */
package com.vivo.aiaudiokit.viewmodel;

public class HomePageViewModel extends BaseHomePageViewModel {
    public HomePageViewModel() {
        super();
        pageModel.setPageState(101);
    }
    @Override
    public boolean isHomePage() {
        return pageInfoLive.getValue().getPageState() == 101;
    }
}
