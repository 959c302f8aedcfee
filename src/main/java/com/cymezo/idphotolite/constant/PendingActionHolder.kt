package com.cymezo.idphotolite.constant

/**
 * Holds a pending action to be run later.
 */
object PendingActionHolder {
    /**
     * A single global slot, so setting it replaces any action not yet run; callers must clear it
     * after running it.
     */
    var pendingAction: (() -> Unit)? = null
}
