package com.google.android.recaptcha.internal

import kotlin.jvm.internal.DefaultConstructorMarker

// Stateless; besides its private constructor it only offers one taking a DefaultConstructorMarker.
internal class ConstructorStub private constructor() {
    /**
     * Delegates to the private constructor; the marker is ignored.
     */
    constructor(marker: DefaultConstructorMarker?) : this()
}
