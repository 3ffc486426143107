/*
 * Adds no members, so it behaves exactly like BaseDetailPageViewModel.
 */
package com.vivo.aiaudiokit.viewmodel;

public class DetailPageViewModel extends BaseDetailPageViewModel {
}
