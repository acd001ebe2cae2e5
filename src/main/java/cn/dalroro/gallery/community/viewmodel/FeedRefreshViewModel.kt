/*
 * Being LiveData, it hands the last posted request to an observer that starts later.
 */
package cn.dalroro.gallery.community.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Activity-scoped: the feed pages post, CommunityCateFragment observes.
 */
class FeedRefreshViewModel : ViewModel() {
    val liveData = MutableLiveData<FeedRefreshData>()
}
