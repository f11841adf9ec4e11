/*
 * Feature class sync for an annotation class, built with no separate field source and no
 * credentials. It hands out AnnotationRowSync objects that build rows, and writes a row list by
 * wrapping it in one edit action run under a delete-expired strategy.
 */
package com.tormerel.data.sync;

import com.esri.arcgis.geodatabase.IFeatureClass;
import com.tormerel.data.sync.edit.DeleteExpiredAction;
import com.tormerel.data.sync.edit.FeatureRowListEditAction;
import com.tormerel.handler.ISoeContext;

import java.util.Collections;
import java.util.List;

public final class AnnotationClassSync
  extends FeatureClassSync
{
  public AnnotationClassSync(IFeatureClass class_feature, ISoeContext context)
  {
    super(class_feature, null, null, context);
  }
  
  public final AnnotationRowSync createAnnotationSync()
  {
    return new AnnotationRowSync(this);
  }
  
  @Override
  public final void writeRows(List list, ISoeContext context)
  {
    FeatureRowListEditAction action = new FeatureRowListEditAction(list);
    // The whole list becomes a single action, so executeEdit receives a one-element list.
    executeEdit(new DeleteExpiredAction(), Collections.singletonList(action), context);
  }
}
