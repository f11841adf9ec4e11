package com.tormerel.security.crypto.key;

import com.tormerel.text.transform.core.TransformOptions;

/**
 * The keys of the configured secrets, one per purpose
 */
public enum KeyPurpose implements TransformOptions {

    /**
     * The enum implements TransformOptions, so each constant is itself the options of a transform.
     */
    WEBOFFICE_UMDB,
    WEBOFFICE_USER,
}
