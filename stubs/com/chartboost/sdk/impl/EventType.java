// Stand-in for the Chartboost ad SDK (not served by any registry): the kinds of ad events a session counts.
package com.chartboost.sdk.impl;

public enum EventType {
    ImpressionEventType,
    CompletionEventType,
    ErrorEventType
}
