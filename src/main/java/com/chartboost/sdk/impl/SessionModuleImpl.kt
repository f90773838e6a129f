/*
 * Builds the session objects lazily from the Android and application components, so none exists
 * until first read. The tracker reuses the same manager and config instances.
 */
package com.chartboost.sdk.impl

class SessionModuleImpl(
    androidComponent: AndroidComponent,
    applicationComponent: ApplicationComponent
) : SessionModule {
    override val sessionManager: SessionManager by lazy {
        SessionManager(
            context = androidComponent.context,
            prefs = androidComponent.prefs,
            logger = androidComponent.eventLogger,
            executor = applicationComponent.executor
        )
    }
    val config by lazy { AppConfig() }
    override val sessionTracker: SessionTrackerImpl by lazy { SessionTrackerImpl(sessionManager, config) }
}
