package org.lsst.ccs.config.remote;

import java.io.Serializable;

/**
 * What a remote registration returns: the stored object.
 */
public class RegistrationResult<T> implements Serializable {

    private final T result;

    /**
     * Only this package creates results.
     */
    RegistrationResult(T result) {
        this.result = result;
    }

    public T getResult() {
        return result;
    }
}
