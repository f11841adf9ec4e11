/*
 * Copies one stored feature into new features. The first request feature only names the base
 * record by its object id, and each further feature supplies a geometry plus optional attribute
 * overrides. handle reads that id, loads the base record through classSync, and builds one
 * MarkupFeatureRecord per copy. In each record, request attributes win and the remaining copyable
 * fields come from the base record. Every record becomes its own CreateAction, all actions run in
 * one executeEdit call, and each created id is reported as an add result.
 */
package com.tormerel.handler.edit;

import com.tormerel.comm.beans.comm.Type_Kv;
import com.tormerel.comm.beans.esri.Feature;
import com.tormerel.comm.beans.esri.Type_Geometry;
import com.tormerel.comm.beans.feat.Array_Of_Edit_Results;
import com.tormerel.comm.beans.feat.Type_Edit_Result;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Edit_Copy_Features;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Ssc;
import com.tormerel.comm.beans.ssc.Type_Subresponse_Edit_Copy_Features;
import com.tormerel.comm.beans.ssc.Type_Subresponse_Ssc;
import com.tormerel.comm.json.JsonFieldKeyValuesUtil;
import com.tormerel.data.sync.BaseFeature;
import com.tormerel.data.sync.FieldDescriptor;
import com.tormerel.data.sync.MarkupFeatureRecord;
import com.tormerel.data.sync.edit.CreateAction;
import com.tormerel.data.sync.edit.DeleteExpiredAction;
import com.tormerel.data.sync.edit.EditAction;
import com.tormerel.handler.ISoeContext;
import com.tormerel.handler.RequestType;
import com.tormerel.log.ELogCategory;
import com.tormerel.log.ELogCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Copy (add) features operation
 */
public final class CopyFeaturesHandler extends AbstractEditHandler {

    public CopyFeaturesHandler(Type_Subrequest_Edit_Copy_Features subreq_Copy_Features, ISoeContext context) {
        super(subreq_Copy_Features, context, subreq_Copy_Features.getLayer_Info_Remote());

    }

    /**
     * Holds only CreateAction instances, one per copied feature, which the result loop relies on
     * when it views the list as List<CreateAction>.
     */
    private final List<EditAction> actions = new ArrayList<EditAction>();

    @Override
    protected final RequestType getRequestType() {
        return RequestType.EDIT_COPY_FEATURES;
    }

    @Override
    protected final Type_Subresponse_Ssc createResponse() {
        return new Type_Subresponse_Edit_Copy_Features();
    }

    @Override
    protected final void handle(Type_Subrequest_Ssc param, Type_Subresponse_Ssc subresponse) {
        Type_Subrequest_Edit_Copy_Features request = (Type_Subrequest_Edit_Copy_Features) param;
        Type_Subresponse_Edit_Copy_Features response = (Type_Subresponse_Edit_Copy_Features) subresponse;

        getContext().getLog().fine(ELogCategory.HANDLER, "copying features...");
        Array_Of_Edit_Results array_Of_Edit_Results = new Array_Of_Edit_Results();

        try
        {
            // The -1 stays when no attribute key matches the object id field name, and is then
            // passed to validateObjectId like any other value.
            int objectId = -1;
            // Index 0 is the base and only indexes 1 and up are copied, so a request with 3
            // features creates 2 records.
            if (request.getFeatures().getFeatures().size() < 2) {
                throw getContext().getUncheckedException(null, ELogCode.ERROR_INVALID_ARGUMENTS, "Copy operation with less than 2 features in the request is not supported");
            }

            Feature baseFeature = request.getFeatures().getFeatures().get(0);

            if (null == baseFeature.getAttributes()) {
                throw getContext().getUncheckedException(null, ELogCode.ERROR_INVALID_ARGUMENTS, "there are no attributes in the REST request. Feature identifier is missing. Edit (copy) operation can not be executed");
            }
            String oidName = classSync.getOidField().getName();
            for (Type_Kv keyvalue : baseFeature.getAttributes().getKvs()) {
                String name = keyvalue.getKey();
                Object value = JsonFieldKeyValuesUtil.parseValue(keyvalue.getValue());

                // Keys match the object id field name ignoring case, and the first match ends the
                // search. The parsed value must be an Integer, because casting an Object to int
                // unboxes through Integer and throws ClassCastException for anything else.
                if (oidName.equalsIgnoreCase(name)) {
                    objectId = (int) value;
                    break;
                }
            }
            validateObjectId(objectId, getContext());
            getContext().getLog().fine(ELogCategory.HANDLER, "resolved feature identifier: " + objectId);

            getContext().getLog().fine(ELogCategory.HANDLER, "getting base feature...");
            BaseFeature feature = classSync.getBaseFeature(objectId, getContext());
            if (feature == null)
            {
                throw getContext().getUncheckedException(null, ELogCode.ERROR_EDIT, "Base feature, which should be copied, with identifier %d, can not be found. Copy operation will be abandoned", objectId);
            }
            getContext().getLog().fine(ELogCategory.HANDLER, "getting base feature, done!");

            getContext().getLog().fine(ELogCategory.HANDLER, "preparing edit actions...");

            for (int i = 1; i < request.getFeatures().getFeatures().size(); i++)
            {
                Feature feat = request.getFeatures().getFeatures().get(i);

                getContext().getLog().fine(ELogCategory.HANDLER, "preparing (copy) edit action for the feature %s", feat.toString());
                try
                {
                    MarkupFeatureRecord rec = classSync.createFeatureRecord();

                    Type_Geometry geom = feat.getGeometry();
                    // Each copy must bring its own geometry; it is never taken from the base
                    // feature.
                    if (geom == null) {
                        throw getContext().getUncheckedException(null, ELogCode.ERROR_GEOMETRY_INPUT, "REST geometry is missing. cannot copy feature)");
                    }
                    rec.setProjection(layerInfo);
                    rec.setGeometry(geom);

                    Map<String, Object> mapAttributes = toAttributeMap(feat);

                    for (int k = 0; k < classSync.getFieldMappings().size(); k++)
                    {
                        //primary key is not write accessible
                        FieldDescriptor f = (FieldDescriptor) classSync.getFieldMappings().get(k);
                        // Object id, joined and mapped fields are never written here, from either
                        // the request or the base feature.
                        if (f.isObjectId() || f.isJoined() || f.isMapped())
                            continue;

                        //if we can find attributes in the FEAT type from request, then let have them priority, despite on the base feature
                        if (mapAttributes.containsKey(f.getName())) {
                            rec.setValue(f, mapAttributes.get(f.getName()), getContext());
                        } else if (f.getType().isCopyable()) {
                            if (feature.hasField(k))
                                rec.setValue(f, feature.getValue(k), getContext());
                            else {
                                getContext().getLog().info(ELogCategory.MAP, "Field %s not found in the base feature; its index %d is greater than count of the fields in the base feature. This may be a joined field. Will be ignored", f.getName(), k);
                            }
                        }
                    }
                    // Each copy gets a separate CreateAction holding a single record, and the
                    // result loop reads the first id of each action.
                    actions.add(new CreateAction(Collections.singletonList(rec)));
                } catch (Exception ex) {
                    // A failure for one copy is rethrown with that feature's text and the cause's
                    // message, or the cause itself when it has no message. The copy therefore
                    // stops at the first bad feature.
                    throw getContext().getUncheckedException(ex, ELogCode.ERROR_EDIT, "failed to prepare edit (copy) actions for the feature '%s'; %s", feat.toString(), ex.getMessage() != null ? ex.getMessage() : ex);
                }
            }
            getContext().getLog().fine(ELogCategory.HANDLER, "preparing edit actions, done!.");

            getContext().getLog().fine(ELogCategory.HANDLER, "handling edit (copy) actions...");
            // The strategy here is always a new DeleteExpiredAction; this request offers no choice
            // of strategy.
            classSync.executeEdit(new DeleteExpiredAction(), actions, getContext());
            getContext().getLog().fine(ELogCategory.HANDLER, "handling edit (copy) actions, done!");


            // The double cast compiles because of erasure, and each element is cast to
            // CreateAction as it is read. Results are marked successful without checking the
            // action's result, and they follow the order of the copied features.
            for (CreateAction action : (List<CreateAction>) (List<?>) actions) {
                Type_Edit_Result result = new Type_Edit_Result();
                result.setObjectId((Integer) action.getObjectIds().get(0));
                result.setSuccess(true);
                array_Of_Edit_Results.getEdit_Results().add(result);
            }

            response.setAddResults(array_Of_Edit_Results);

        } catch (Exception ex) {
            throw getContext().getUncheckedException(ex, ELogCode.ERROR_EDIT, "failed to copy (add) features");
        } finally {
            release();
            getContext().getLog().fine(ELogCategory.HANDLER, "copying features, done!");
        }
    }

}
