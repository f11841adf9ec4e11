package com.tormerel.map.analysis;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * A feature of a layer in an analysis result, by object id
 */
@Getter
@EqualsAndHashCode
@RequiredArgsConstructor
public final class ObjectRef {

    /**
     * Equality and hash use only the object id, so result sets drop repeats.
     */
    private final int objectId;
}
