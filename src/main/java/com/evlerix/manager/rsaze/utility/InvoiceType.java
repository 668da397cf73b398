/*
 * Eleven invoice kinds; declaration order fixes each constant's ordinal, so inserting one shifts
 * the ordinals after it.
 */
package com.evlerix.manager.rsaze.utility;

/**
 * Choices for InvoiceType
 */
public enum InvoiceType {
    INSTALLMENTS,

    IF_DELIVERY,

    IF_DOCUMENT,

    TRADING,

    TRADING_SHAREHOLDER,

    DISCOUNT,

    LOAN,

    CHECK_PAYMENT,

    DEPOSIT_INSTALLMENTS,

    PREPAYMENT,

    LOAN_DURING,

}
