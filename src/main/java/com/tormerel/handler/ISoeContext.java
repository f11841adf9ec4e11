package com.tormerel.handler;

import com.tormerel.log.ELogCode;
import com.tormerel.log.ILog;

/**
 * The handlers' access to the host: server object, properties, host objects and log
 */
public interface ISoeContext extends IContext {

    ILog getLog();

    /**
     * Builds the exception without throwing it, so callers write throw in front.
     */
    RuntimeException getUncheckedException(Throwable cause, ELogCode code, String format, Object... args);

    Object createObject(Class<?> iface, Class<?> impl);

    /**
     * @return the configured value, null when the property is not set
     */
    String getSoePropertyValue(ESoeProperty property);

    /**
     * the object is released when the current request ends
     */
    void releaseLater(Object object);

    /**
     * Releases at once, where releaseLater waits until the request ends.
     */
    void releaseImmediately(Object object);

    Object getServerObject();

    IObjectReference getObjectReference(Object object);

    String getID();
}
