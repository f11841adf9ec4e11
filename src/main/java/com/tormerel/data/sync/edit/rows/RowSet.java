/*
 * Inserts table rows through CreateAction, each FeatureRowWriter supplying one row buffer, and
 * keeps the ids in list order.
 */
package com.tormerel.data.sync.edit.rows;

import com.tormerel.data.sync.FeatureRowWriter;
import com.tormerel.data.sync.edit.CreateAction;

import java.util.List;

/**
 * Inserts a list of table rows.
 */
public final class RowSet extends CreateAction {

    public RowSet(List<? extends FeatureRowWriter> rows) {
        super(rows);
    }
}
