package com.dranorex.api.home

/**
 * Told about the outcome of IResourceProvider.loadResource. No code in the app implements or
 * calls it yet, so it declares no members.
 */
interface ResourceCallback
