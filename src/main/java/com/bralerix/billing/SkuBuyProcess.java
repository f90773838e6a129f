/*
 * Enumerates the seven stages or outcomes a SKU purchase attempt can report.
 */
package com.bralerix.billing;

public enum SkuBuyProcess {
    SKU_BUY_INITIAL,
    SKU_BUY_START,
    SKU_BUY_SUCCESS,
    SKU_BUY_CANCEL,
    SKU_BUY_ALREADY_OWNED,
    SKU_BUY_FAIL,
    SKU_BUY_COMPLETE
}
