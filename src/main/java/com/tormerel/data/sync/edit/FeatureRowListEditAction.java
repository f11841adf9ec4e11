package com.tormerel.data.sync.edit;

import java.util.List;

/**
 * Inserts a list of feature rows.
 */
public final class FeatureRowListEditAction extends CreateAction {

    /**
     * Each element of the raw list must be a RowBufferFactory, or the insert loop fails with a
     * ClassCastException.
     */
    public FeatureRowListEditAction(List rows) {
        super(rows);
    }
}
