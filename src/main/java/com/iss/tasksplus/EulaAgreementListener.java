package com.iss.tasksplus;

/**
 * Interface for handling EULA display events.
 */
interface EulaAgreementListener {

    /**
     * Called if the user agrees to the EULA.
     */
    void onEulaAgreedTo();
}
