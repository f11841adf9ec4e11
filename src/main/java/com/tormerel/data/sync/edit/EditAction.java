package com.tormerel.data.sync.edit;

import com.esri.arcgis.geodatabase.IClass;
import com.tormerel.handler.ISoeContext;

/**
 * One edit of a table or feature class; an edit strategy runs it and records its result.
 */
public abstract class EditAction {

    /**
     * One result per action, created with it, so a strategy can record a failure on it.
     */
    private final ActionResult result = new ActionResult();

    public final ActionResult getResult() {
        return result;
    }

    /**
     * Edits the open table or feature class.
     */
    protected abstract void execute(IClass target, ISoeContext context) throws Exception;
}
