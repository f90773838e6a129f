package com.bralerix.billing;

/**
 * Declaration order runs from never bought to acknowledged, so reordering changes ordinal().
 */
public enum SkuState {
    // The user has never purchased this SKU
    SKU_STATE_UN_PURCHASED,

    // The user has committed to buy this SKU, but the transaction is pending.
    SKU_STATE_PENDING,

    // The user has completed the transaction and the purchase token has not been acknowledged yet.
    SKU_STATE_PURCHASED,

    // The user has completed the purchase flow for this SKU and the purchase token has been
    // acknowledged
    SKU_STATE_PURCHASED_AND_ACKNOWLEDGED;
}
