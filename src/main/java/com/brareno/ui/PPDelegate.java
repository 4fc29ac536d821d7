package com.brareno.ui;

/**
 * The game's listener, handed in at PPImpl.init.
 */
public interface PPDelegate {

    /** A retry of unfinished purchases has started. */
    void onRetryUnfinishedPurchaseStart();

    /** The retry of unfinished purchases has ended. */
    void onRetryUnfinishedPurchaseEnd();
}
