package cn.dalroro.gallery.community.viewmodel

/**
 * A feed page of the community tab asks its container to reload the categories; cateId is the
 * category of that page, so the container can keep it selected.
 */
class FeedRefreshData(val cateId: String?)
