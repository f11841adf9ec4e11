/*
 * Answers an upload protocol query by reading rows from the protocol table of a feature (TABLE) or
 * raster (RASTER) upload workspace and turning each row into a Type_Upload_Protocol_Entry. handle
 * picks the workspace kind. A helper looks up that workspace, queries it and releases it in
 * finally. The shared static path builds an optional SQL filter from datasource names and a state
 * id, then reads and maps the rows. Exceptions during the query are caught in handle and reported
 * as an error on the response instead of being thrown.
 */
package com.tormerel.handler;

import com.esri.arcgis.geodatabase.IRow;
import com.tormerel.comm.beans.esri.Enum_Data_Source;
import com.tormerel.comm.beans.esri.Type_Error;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Ssc;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Upload_Protocol_Query;
import com.tormerel.comm.beans.ssc.Type_Subresponse_Ssc;
import com.tormerel.comm.beans.ssc.Type_Subresponse_Upload_Protocol_Query;
import com.tormerel.comm.beans.ssc.Type_Upload_Protocol_Entry;
import com.tormerel.data.sync.TableSource;
import com.tormerel.data.sync.query.TableRowQuery;
import com.tormerel.upload.FeatureUploadWorkspace;
import com.tormerel.upload.FeatureUploadWorkspaces;
import com.tormerel.upload.RasterUploadWorkspace;
import com.tormerel.upload.RasterUploadWorkspaces;
import com.tormerel.util.SoeSonarSootherUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public final class UploadProtocolQueryHandler extends AbstractHandler {

    public UploadProtocolQueryHandler(
        final Type_Subrequest_Upload_Protocol_Query request,

        final ISoeContext context) {

        super(request, context);
    }

    @Override
    protected final RequestType getRequestType() {

        return RequestType.UPLOAD_PROTOCOL_QUERY;
    }

    @Override
    protected final Type_Subresponse_Ssc createResponse() {

        return new Type_Subresponse_Upload_Protocol_Query();
    }

    @Override
    protected final void handle(
        final Type_Subrequest_Ssc request,
        final Type_Subresponse_Ssc response) {

        final Type_Subrequest_Upload_Protocol_Query subrequest =
            (Type_Subrequest_Upload_Protocol_Query) request;
        final Type_Subresponse_Upload_Protocol_Query subresponse =
            (Type_Subresponse_Upload_Protocol_Query) response;

        /* read request */
        final Enum_Data_Source dataSource = subrequest.getDatasource_Type();
        final List<String> names =
            subrequest.getSyn_Datasource_Names();
        final String workspaceId = subrequest.getWorkspace_Id();
        final String stateId = subrequest.getSyn_State_Id();

        try {
            // A null datasource type makes this switch throw a NullPointerException, which the
            // catch below reports like any other failure.
            switch (dataSource) {

                case TABLE:
                    subresponse.getPROTOCOL_ENTRIES()
                        .addAll(queryTableEntries(workspaceId, names, stateId));
                    break;

                case RASTER:
                    subresponse.getPROTOCOL_ENTRIES()
                        .addAll(queryRasterEntries(workspaceId, names, stateId));
                    break;

                default:
                    throw new AssertionError("dataSource");
            }

        } catch (final Exception e) {

            // The exception is not rethrown; the error names the requested datasources and the
            // cause, e.g. 'SOE :: datasource(s): [a, b] :: Missing parameter :: workspace ID is
            // required'.
            SoeSonarSootherUtil.forgetException(e);

            final Type_Error error = new Type_Error();
            error.setMessage(
                String.format("SOE :: datasource(s): %s :: %s", names, e.getMessage()));

            subresponse.setError(error);
        }
    }

    /**
     * Feature and raster workspaces share the same query path; only the workspace lookup differs.
     */
    private Collection<Type_Upload_Protocol_Entry> queryTableEntries(
        final String workspaceId,
        final List<String> names,
        final String stateId) {

        final ISoeContext context = getContext();
        FeatureUploadWorkspace workspace = null;

        // The workspace is released in finally, whether the query succeeds or
        // fails; a failed lookup leaves nothing to release.
        try {
            workspace = FeatureUploadWorkspaces.getWorkspaceById(workspaceId, context);
            return queryEntriesByNames(getContext(), workspace.getTable(),
                workspace.getId(), names, stateId);

        } finally {
            if (workspace != null) {
                workspace.release(context);
            }
        }
    }

    /**
     * Same flow as queryTableEntries, using the raster workspace registry; release happens in
     * finally after a successful lookup.
     */
    private Collection<Type_Upload_Protocol_Entry> queryRasterEntries(
        final String workspaceId,
        final List<String> names,
        final String stateId) {

        final ISoeContext context = getContext();
        RasterUploadWorkspace workspace = null;

        try {
            workspace = RasterUploadWorkspaces
                .getWorkspaceById(workspaceId, context);
            return queryEntriesByNames(getContext(), workspace.getTable(),
                workspace.getId(), names, stateId);

        } finally {
            if (workspace != null) {
                workspace.release(context);
            }
        }
    }

    /**
     * Null or empty values count as absent. Examples: names [a, b] with no state give SYN_FC_NAME
     * in ('a', 'b'); state s1 alone gives SYN_STATE_ID = 's1'; both give SYN_STATE_ID = 's1' and
     * SYN_FC_NAME in ('a', 'b'); neither gives null, which is passed on as the query's where
     * clause.
     */
    private static String buildWhereClause(final List<String> names,
        final String stateId) {

        final boolean hasNames = (names != null) && !names.isEmpty();
        final boolean hasStateId = (stateId != null) && !stateId.isEmpty();

        if (hasNames || hasStateId) {
            final String stateIdField = "SYN_STATE_ID";
            // single quotes are doubled so the value cannot end the SQL literal
            final String quotedStateId = hasStateId ? stateId.replace("'", "''") : stateId;

            if (!hasNames && hasStateId) {
                return String.format("%s = '%s'", stateIdField, quotedStateId);

            } else {
                final String nameField = "SYN_FC_NAME";

                if (!hasStateId) {
                    return String.format("%s in (%s)", nameField,
                            joinQuotedNames(names));
                }

                return String.format("%s = '%s' and %s in (%s)", stateIdField,
                        quotedStateId, nameField, joinQuotedNames(names));
            }
        }
        return null;
    }

    /**
     * Joins names as quoted SQL literals separated by ', ', e.g. [O'Hara, b] gives 'O''Hara', 'b';
     * a null entry becomes 'null' through String.valueOf. Returns null for a null or empty list,
     * which its callers rule out before calling.
     */
    private static String joinQuotedNames(final List<String> names) {

        String result = null;

        if ((names != null) && !names.isEmpty()) {
            final StringBuilder buffer = new StringBuilder();

            int count = 0;
            for (final String name : names) {
                // single quotes are doubled so the name cannot end the SQL literal
                buffer.append(String.format("'%s'", String.valueOf(name).replace("'", "''")));
                count += 1;

                // count is compared with the list size, so the separator follows every name except
                // the last.
                if (count < names.size()) {
                    buffer.append(", ");
                }
            }
            result = buffer.toString();
        }

        return result;
    }

    private static Collection<Type_Upload_Protocol_Entry> queryEntriesByNames(
        final ISoeContext context,
        final TableSource tableSource,
        final String workspaceId,
        final List<String> names,
        final String stateId) {

        final String whereClause = buildWhereClause(names, stateId);
        return readProtocolEntries(context, tableSource, workspaceId, whereClause);
    }

    /**
     * Builds only the name part of the filter, e.g. [a] gives SYN_FC_NAME in ('a'); null or empty
     * input gives null.
     */
    static String buildNameFilter(final List<String> names) {

        final boolean hasNames = (names != null) && !names.isEmpty();
        final String result;

        if (hasNames) {
            final String nameField = "SYN_FC_NAME";
            result = String.format("%s in (%s)", nameField, joinQuotedNames(names));

        } else {
            result = null;
        }

        return result;
    }

    /**
     * Checks its inputs before opening the query: a null table source or a blank workspace id
     * throws IllegalArgumentException, which handle turns into a response error. Each fetched row
     * becomes one entry.
     */
    static Collection<Type_Upload_Protocol_Entry> readProtocolEntries(
        final ISoeContext context,
        final TableSource tableSource,
        final String workspaceId,
        final String whereClause) {

        final boolean validTableSource = tableSource != null;
        if (!validTableSource) {
            throw new IllegalArgumentException(
                "Missing upload protocol table :: please check the output service configuration");
        }

        final boolean validWorkspaceId =
            (workspaceId != null) && !workspaceId.trim().isEmpty();

        if (!validWorkspaceId) {
            throw new IllegalArgumentException(
                "Missing parameter :: workspace ID is required");
        }

        final String clientIdField = "SYN_CLIENT_ID";
        final String dateField = "SYN_UPLOAD_DATE";
        final String idField = "SYN_ID";
        final String nameField = "SYN_FC_NAME";
        final String datasourceNameField = "SYN_DS_NAME";
        final String stateIdField = "SYN_STATE_ID";
        final String userField = "SYN_UPLOAD_USER";

        final TableRowQuery query = new TableRowQuery(tableSource, whereClause, nameField);
        query.open(context);

        final Collection<Type_Upload_Protocol_Entry> entries =
            new ArrayList<Type_Upload_Protocol_Entry>();

        // The query has to be opened before rows are fetched; the result is cast to a collection
        // of IRow.
        for (final IRow row : (Collection<IRow>) query.fetchRows()) {
            final Type_Upload_Protocol_Entry entry =
                new Type_Upload_Protocol_Entry();

            // Every field of each row is scanned and matched by exact name, so column order does
            // not matter and unknown columns are ignored; null values leave the matching property
            // unset.
            for (int i = 0; i < row.getFields().getFieldCount(); i++) {
                final String fieldName =
                    row.getFields().getField(i).getName();

                final Object value = row.getValue(i);
                if (value != null) {
                    if (fieldName.equals(clientIdField)) {
                        entry.setClientId((String) value);
                    }

                    if (fieldName.equals(dateField)) {
                        // The upload date must be a Date and is stored as epoch milliseconds.
                        entry.setDate(((Date) value).getTime());
                    }

                    if (fieldName.equals(idField)) {
                        entry.setId((String) value);
                    }

                    if (fieldName.equals(nameField)) {
                        entry.setName((String) value);
                    }

                    if (fieldName.equals(datasourceNameField)) {
                        entry.setNameDs((String) value);
                    }

                    if (fieldName.equals(stateIdField)) {
                        entry.setStateId((String) value);
                    }

                    if (fieldName.equals(userField)) {
                        entry.setUser((String) value);
                    }
                }
            }

            // The workspace id comes from the request, not from a row column, so every entry of
            // one call carries the same id.
            entry.setWorkspaceId(workspaceId);
            entries.add(entry);
        }

        return entries;
    }
}
