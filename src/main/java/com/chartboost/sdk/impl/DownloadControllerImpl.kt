/*
 * A process-wide singleton that implements DownloadController by passing every call, with its
 * arguments and result unchanged, to one private DownloadManagerDelegate. All callers therefore
 * share whatever state that delegate holds.
 */
package com.chartboost.sdk.impl

object DownloadControllerImpl: DownloadController {

    /**
     * Created once, when the object is first accessed, and never replaced, so every call reaches
     * this same instance.
     */
    private val delegate = DownloadManagerDelegate()

    override fun pause() {
        delegate.pause()
    }

    override fun setStopReason(currentDownloadStopReason: StopReason) {
        delegate.setStopReason(currentDownloadStopReason)
    }

    override fun addListener(listener: DownloadListener) {
        delegate.addListener(listener)
    }

    override fun addAsset(asset: Asset) {
        delegate.addAsset(asset)
    }

    override fun stopAsset(asset: Asset, stopReason: StopReason) {
        delegate.stopAsset(asset, stopReason)
    }

    override fun hasAsset(id: String): Boolean {
        return delegate.hasAsset(id)
    }

    override fun getAssetState(id: String): AssetState {
        return delegate.getAssetState(id)
    }

    override fun resume() {
        delegate.resume()
    }

    override fun getDownloadIndex(): a6.m_2.a {
        return delegate.getDownloadIndex()
    }

    override fun getDownloadPercentage(id: String): Float {
        return delegate.getDownloadPercentage(id)
    }

    /**
     * The nullable result comes straight from the delegate, so callers must handle null.
     */
    override fun getDownloadManager(): com.google.android.exoplayer2.offline.j_2? {
        return delegate.getDownloadManager()
    }
}
