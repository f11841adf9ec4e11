/*
 * Wraps one geodatabase table or feature class for writing rows. The constructor reads the
 * dataset's name, takes a shared connection for its workspace, records whether the dataset is
 * registered as versioned, and pairs each field of a source class with a matching field of the
 * target. executeEdit opens the class through the subclass's openClass and runs an EditStrategy on
 * it. preOperation runs first; only when the strategy asks for editing is an edit session started
 * on the connection, the operation run, and editing stopped in a finally block. The field lookups
 * search the mappings built once in the constructor.
 */
package com.tormerel.data.sync;

import com.esri.arcgis.geodatabase.IClass;
import com.esri.arcgis.geodatabase.IClassProxy;
import com.esri.arcgis.geodatabase.IDatasetProxy;
import com.esri.arcgis.geodatabase.IFeatureWorkspace;
import com.esri.arcgis.geodatabase.IFeatureWorkspaceManageProxy;
import com.esri.arcgis.geodatabase.IField;
import com.esri.arcgis.geodatabase.IFields;
import com.esri.arcgis.geodatabase.IVersionedObject3Proxy;
import com.esri.arcgis.geodatabase.IWorkspace;
import com.esri.arcgis.geodatabase.IWorkspaceEditProxy;
import com.tormerel.data.sync.edit.EditStrategy;
import com.tormerel.data.util.ResultHolder;
import com.tormerel.handler.ISoeContext;
import com.tormerel.log.ELogCategory;
import com.tormerel.log.ELogCode;
import com.tormerel.log.ILog;
import com.tormerel.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class AbstractClassSync
  implements RowListWriter
{
  /**
   * Comes from WorkspaceUtil's cache, so syncs whose connection properties and credentials match
   * share this object and its dataset caches.
   */
  private final WorkspaceConnection2 connection;
  /**
   * Passed to startEditing to choose the kind of edit session; also compared by equals and used by
   * hashCode.
   */
  private final boolean registeredAsVersioned;
  /**
   * Read from the registration info only for SDE connections; false for every other kind.
   */
  private final boolean sdeVersioned;
  /**
   * One entry per field of the source class, in its field order; an entry's target field is null
   * when no target field matched.
   */
  private final List<FieldDescriptor> fieldMappings;
  private final String datasetName;
  
  AbstractClassSync(IClass datasetClass, IClass fieldSource, WorkspaceCredentials credentials, ISoeContext context)
  {
    IDatasetProxy proxy = new IDatasetProxy(datasetClass);
    this.datasetName = proxy.getName();
    IWorkspace workspace = proxy.getWorkspace();
    // Reuses a cached connection when one was built from the same property map.
    this.connection = WorkspaceUtil.getOrCreateConnection(workspace, credentials, context);
    IFeatureWorkspaceManageProxy wsManage = new IFeatureWorkspaceManageProxy(workspace);
    this.registeredAsVersioned = wsManage.isRegisteredAsVersioned(proxy.getFullName());
    if (this.connection.getType() == WorkspaceKind.SDE)
    {
      IVersionedObject3Proxy versioned = new IVersionedObject3Proxy(proxy);
      // The registration call returns its results through out-parameters: a one-element boolean
      // array for the access flag and a holder for the multi-version flag, which the next line
      // unboxes.
      ResultHolder hasMultiVersionsParam = new ResultHolder();boolean[] canChangeAccessParam = new boolean[1];
      versioned.getVersionRegistrationInfo(canChangeAccessParam, hasMultiVersionsParam.asOutParam());
      this.sdeVersioned = (Boolean)hasMultiVersionsParam.getValue();
    }
    else
    {
      this.sdeVersioned = false;
    }
    IClassProxy classProxy = new IClassProxy(proxy);
    IFields fields = classProxy.getFields();
    // Without a separate field source, the class is mapped onto its own fields, so each entry
    // pairs a field with itself, because a name always ends with itself and the exact name wins.
    IFields sourceFields = fieldSource != null ? fieldSource.getFields() : fields;
    this.fieldMappings = new ArrayList();
    for (int i = 0; i < sourceFields.getFieldCount(); i++)
    {
      IField sourceField = sourceFields.getField(i);
      IFields targetFields = fields;
      
      // the matching target field has the same type and a name that ends the source field's name, ignoring case
      IField targetField = null;
      int targetCount = targetFields.getFieldCount();
      for (int j = 0; j < targetCount; j++)
      {
        IField candidate = targetFields.getField(j);
        // The match is a suffix test, so a source field "OWNER.NAME" matches a target "NAME"; a
        // target of the same name wins, else the first target field that matches.
        boolean isSame = sourceField.getName().toLowerCase(Locale.US).endsWith(candidate.getName().toLowerCase(Locale.US))
          && sourceField.getType() == candidate.getType();
        // Example: for source "A.NAME" with targets "NAME" then "A.NAME", the first pass takes
        // NAME and the second replaces it with A.NAME because the names are equal ignoring case.
        if (isSame && (targetField == null || sourceField.getName().equalsIgnoreCase(candidate.getName())))
        {
          targetField = candidate;
        }
      }
      // i is the field's position in the source fields, not in the target fields.
      FieldDescriptor descriptor = new FieldDescriptor(i, sourceField, targetField);
      this.fieldMappings.add(descriptor);
    }
  }
  
  public final String getDatasetName()
  {
    return this.datasetName;
  }
  
  public String toString()
  {
    return StringUtil.getMessage("%s@%s", this.datasetName, this.connection.getProperty(ConnectionKey.DATABASE));
  }
  
  /**
   * Called once per executeEdit, after the connection's feature workspace is opened; the class it
   * returns is what preOperation and operation receive.
   */
  protected abstract IClass openClass(ISoeContext context);
  
  /**
   * Failures while opening the workspace, in openClass or in preOperation propagate as they are;
   * only failures inside the edit session are wrapped as ERROR_EDIT unchecked exceptions.
   */
  public final void executeEdit(EditStrategy editAction, List list, ISoeContext context)
  {
    ILog log = context.getLog();
    log.debug(ELogCategory.MAP, "AClassSyn (%s), opening feature workspace...", this.datasetName);
    IFeatureWorkspace workspace = this.connection.getFeatureWorkspace(context);
    log.debug(ELogCategory.MAP, "AClassSyn (%s), got feature workspace, opening table/feature class...", this.datasetName);
    IClass datasetClass = openClass(context);
    log.debug(ELogCategory.MAP, "AClassSyn (%s), got table/feature class, processing edit action's preOperation...", this.datasetName);
    editAction.preOperation(datasetClass, list, context);
    log.debug(ELogCategory.MAP, "AClassSyn (%s), preOperation complete...", this.datasetName);
    if (editAction.requiresEditing()) {
      IWorkspaceEditProxy editProxy = new IWorkspaceEditProxy(workspace);
      try
      {
        log.debug(ELogCategory.MAP, "AClassSyn (%s), starting editing...", this.datasetName);
        // Editing starts inside the try, so a failure while starting also reaches the finally
        // block that stops editing.
        this.connection.startEditing(editProxy, this.registeredAsVersioned);
        editAction.operation(editProxy, datasetClass, list, this.datasetName, context);
      }
      catch (Exception ex)
      {
        log.debug(ELogCategory.MAP, "AClassSyn (%s), editing stopped, throwing an error now...", this.datasetName);
        throw context.getUncheckedException(ex, ELogCode.ERROR_EDIT, "failed to edit");
      }
      finally
      {
        log.debug(ELogCategory.MAP, "AClassSyn (%s), all edit operations executed, stopping editing depending on edit-action-processor success / partial success...", this.datasetName);
        // Runs on success and on failure. requiresEditing is read again after the operation, and
        // its result is passed as stopEditing's flag for saving the edits.
        editProxy.stopEditing(editAction.requiresEditing());
        log.debug(ELogCategory.MAP, "AClassSyn (%s), editing stopped...", this.datasetName);
      }
    }
  }
  
  /**
   * Case-sensitive match on the descriptor name; returns the first match in source field order, or
   * null.
   */
  public final FieldDescriptor findField(String name)
  {
    for (FieldDescriptor descriptor : this.fieldMappings) {
      if (descriptor.getName().equals(name)) {
        return descriptor;
      }
    }
    return null;
  }
  
  /**
   * An exact-case match anywhere in the list beats an earlier case-insensitive one; e.g. with
   * fields Name then NAME, asking for NAME returns the second.
   */
  public final FieldDescriptor findFieldIgnoreCase(String name)
  {
    FieldDescriptor descriptor = findField(name);
    if (descriptor != null) {
      return descriptor;
    }
    for (FieldDescriptor descriptor2 : this.fieldMappings) {
      if (descriptor2.getName().equalsIgnoreCase(name)) {
        return descriptor2;
      }
    }
    return null;
  }
  
  /**
   * First mapping whose type is OID, or null when the source class has none.
   */
  public final FieldDescriptor getOidField()
  {
    for (FieldDescriptor descriptor : this.fieldMappings) {
      if (descriptor.getType() == FieldType.OID) {
        return descriptor;
      }
    }
    return null;
  }
  
  /**
   * Returns the internal list itself, so changes made by a caller alter later lookups.
   */
  public final List getFieldMappings()
  {
    return this.fieldMappings;
  }
  
  public final boolean isVersioned()
  {
    return this.registeredAsVersioned;
  }
  
  public final WorkspaceConnection2 getWorkspaceConnection()
  {
    return this.connection;
  }
  
  public boolean equals(Object obj)
  {
    if ((obj instanceof AbstractClassSync))
    {
      AbstractClassSync o = (AbstractClassSync)obj;
      // Example: a sync on "OWNER.PARCELS" equals one on "PARCELS" over an equal connection with
      // the same versioning flag, but not the other way round.
      return (this.connection.equals(o.connection)) && (this.datasetName.endsWith(o.datasetName)) && (this.registeredAsVersioned == o.registeredAsVersioned);
    }
    return false;
  }
  
  /**
   * Depends only on the versioning flag, which equals also compares, so equal objects get equal
   * hashes.
   */
  public int hashCode()
  {
    int hash = 17;
    hash = 31 * hash + (this.registeredAsVersioned ? 1 : 0);
    return hash;
  }
}
