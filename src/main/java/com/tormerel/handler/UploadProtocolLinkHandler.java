/*
 * Links the upload protocol entries of the named datasources to a sync state, client and user, in
 * either a feature (TABLE) or a raster workspace chosen by the request's workspace id. handle
 * checks that the workspace has a protocol table and that names and a state id were given, then
 * reads the matching entries through UploadProtocolQueryHandler. If no entry has a state id, it
 * runs one where-clause edit per name carrying the new ids; otherwise it builds one new row per
 * distinct name with those ids. Both paths go through executeEdit with a DeleteExpiredAction, and
 * the workspace is released in a finally block. Exceptions are not thrown: they become a
 * Type_Error in the response.
 */
package com.tormerel.handler;

import com.tormerel.comm.beans.esri.Enum_Data_Source;
import com.tormerel.comm.beans.esri.Type_Error;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Ssc;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Upload_Protocol_Link;
import com.tormerel.comm.beans.ssc.Type_Subresponse_Ssc;
import com.tormerel.comm.beans.ssc.Type_Subresponse_Upload_Protocol_Link;
import com.tormerel.comm.beans.ssc.Type_Upload_Protocol_Entry;
import com.tormerel.data.sync.FeatureRowWriter;
import com.tormerel.data.sync.FieldDescriptor;
import com.tormerel.data.sync.TableRowBuilder;
import com.tormerel.data.sync.TableSource;
import com.tormerel.data.sync.edit.DeleteExpiredAction;
import com.tormerel.data.sync.edit.rows.RowSet;
import com.tormerel.data.sync.edit.query.WhereClauseQuery;
import com.tormerel.upload.FeatureUploadWorkspace;
import com.tormerel.upload.FeatureUploadWorkspaces;
import com.tormerel.upload.RasterUploadWorkspace;
import com.tormerel.upload.RasterUploadWorkspaces;
import com.tormerel.util.SoeSonarSootherUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Handler for linking upload protocol entries.
 *
 */
public final class UploadProtocolLinkHandler extends AbstractHandler {

    public UploadProtocolLinkHandler(Type_Subrequest_Upload_Protocol_Link request, ISoeContext context) {
        super(request, context);
    }

    /**
     * For each name, builds a row holding the new state, client and user ids and pairs it with a
     * clause matching SYN_FC_NAME to that name. All queries are then passed to one executeEdit
     * call. For example, the names [A, O'B] give the clauses SYN_FC_NAME = 'A' and SYN_FC_NAME =
     * 'O''B'. A null name becomes the text null through String.valueOf.
     */
    private
    void updateProtocolEntries(final TableSource table, final List<String> dsNames, final String stateuid, final String clientuid, final String useruid) {

        final ISoeContext context = this.getContext();

        // The name column is only written into the SQL text, so it is kept as a plain string
        // rather than looked up as a descriptor.
        final String fieldFC = "SYN_FC_NAME";
        final FieldDescriptor fieldState = table.findField("SYN_STATE_ID");
        final FieldDescriptor fieldClient = table.findField("SYN_CLIENT_ID");
        final FieldDescriptor fieldUser = table.findField("SYN_UPLOAD_USER");

        final List<WhereClauseQuery> queries = new ArrayList<WhereClauseQuery>(dsNames.size());

        for (final String dsName : dsNames) {
            final TableRowBuilder rowWriter = table.getRowBuilder();

            rowWriter.setValue(fieldState, stateuid, context);
            rowWriter.setValue(fieldClient, clientuid, context);
            rowWriter.setValue(fieldUser, useruid, context);

            // single quotes are doubled so the name stays inside the SQL literal
            queries.add(new WhereClauseQuery(rowWriter, String.format("%s = '%s'", fieldFC, String.valueOf(dsName).replace("'", "''"))));
        }

        table.executeEdit(new DeleteExpiredAction(), queries, context);
    }

    /**
     * Builds the name filter from dsNames and reads the matching entries. Both callers pass the
     * workspace id as the second argument, not the request's state id.
     */
    private
    Collection<Type_Upload_Protocol_Entry> queryProtocolEntries(final TableSource table, String stateuid, List<String> dsNames) {
        String where = UploadProtocolQueryHandler.buildNameFilter(dsNames);

        return UploadProtocolQueryHandler.readProtocolEntries(this.getContext(), table, stateuid, where);
    }

    /**
     * Returns true at the first entry with a non-null state id. An empty collection yields false,
     * but handle rejects empty results before calling this.
     */
    private static
    boolean hasStateId(Collection<Type_Upload_Protocol_Entry> entries) {
        for (Type_Upload_Protocol_Entry e : entries) {
            if (e.getStateId() != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected final RequestType getRequestType() {
        return RequestType.UPLOAD_PROTOCOL_LINK;
    }

    @Override
    protected final Type_Subresponse_Ssc createResponse() {
        return new Type_Subresponse_Upload_Protocol_Link();
    }

    @Override
    protected final void handle(Type_Subrequest_Ssc request, Type_Subresponse_Ssc response) {
        Type_Subrequest_Upload_Protocol_Link typedRequest = ((Type_Subrequest_Upload_Protocol_Link) request);
        Type_Subresponse_Upload_Protocol_Link typedResponse = ((Type_Subresponse_Upload_Protocol_Link) response);

        // A null datasource type makes the switch throw NullPointerException, which the catch
        // below turns into an error response.
        Enum_Data_Source dataSource = typedRequest.getDatasource_Type();
        List<String> dataSourceNames = typedRequest.getSyn_Datasource_Names();
        String stateUid = typedRequest.getSyn_State_Id();
        String clientUid = typedRequest.getSyn_Client_Id();
        String userUid = typedRequest.getSyn_Username();
        String linkUid = typedRequest.getWorkspace_Id();

        try {
            switch (dataSource) {
                case TABLE:
                    // The workspace is declared outside the try so the finally block can release
                    // it. If getWorkspaceById throws, the variable stays null and nothing is
                    // released.
                    FeatureUploadWorkspace workspace = null;
                    try {
                        workspace = FeatureUploadWorkspaces
                                .getWorkspaceById(linkUid, this.getContext());

                        // The table is checked before the parameters, so a missing table is
                        // reported even when the names or the state id are missing too.
                        if (workspace.getTable() == null) {
                            String errorMessage = "Missing feature upload protocol table :: please check the output service configuration";
                            throw new IllegalArgumentException(errorMessage);
                        }

                        // A null or empty name list, or a null or empty state id, is rejected. The
                        // client and user ids are not checked and may be null.
                        if ((dataSourceNames == null) || dataSourceNames.isEmpty() || (stateUid == null) || stateUid.isEmpty()) {
                            String errorMessage = "Missing parameter :: datasource and state ID are required";
                            throw new IllegalArgumentException(errorMessage);
                        }

                        final TableSource table = workspace.getTable();

                        final Collection<Type_Upload_Protocol_Entry> entries =
                                queryProtocolEntries(table, workspace.getId(), dataSourceNames);

                        // No entries for the given names is an error; neither edit path runs.
                        if (entries.isEmpty()) {
                            throw new IllegalStateException("Missing Feature Upload Protocol Entries.");
                        }
                        // A single entry with a state id is enough to send every entry down the
                        // new-row path.
                        if (!hasStateId(entries)) {
                            // > Case 1: no entry carries a state ID
                            updateProtocolEntries(table, dataSourceNames, stateUid, clientUid, userUid);
                        } else {
                            // > Case 2: entries carry a state ID
                            final ISoeContext context = this.getContext();
                            final FieldDescriptor fieldSynId = table.findField("SYN_ID");
                            final FieldDescriptor fieldSynUploadDate = table.findField("SYN_UPLOAD_DATE");
                            final FieldDescriptor fieldSynFCName = table.findField("SYN_FC_NAME");
                            final FieldDescriptor fieldSynDSName = table.findField("SYN_DS_NAME");
                            final FieldDescriptor fieldSynStateId = table.findField("SYN_STATE_ID");
                            final FieldDescriptor fieldSynClientId = table.findField("SYN_CLIENT_ID");
                            final FieldDescriptor fieldSynUploadUser = table.findField("SYN_UPLOAD_USER");

                            final List<FeatureRowWriter> rows = new ArrayList<FeatureRowWriter>();
                            final Set<String> copied = new HashSet<String>();
                            for (Type_Upload_Protocol_Entry entry : entries) {
                                // one copy a name, though it has entries for several states
                                if (!copied.add(entry.getName())) {
                                    continue;
                                }
                                // Only the first entry met for a name supplies the row, so if two
                                // entries are both named A, the second entry's SYN_DS_NAME is not
                                // used.
                                final FeatureRowWriter row = table.getRowBuilder();

                                // Each new row gets a fresh id and the current time as its upload
                                // date.
                                row.setValue(fieldSynId, this.createId(), context);
                                row.setValue(fieldSynUploadDate, new Date(), context);
                                row.setValue(fieldSynFCName, entry.getName(), context);
                                row.setValue(fieldSynDSName, entry.getNameDs(), context);
                                row.setValue(fieldSynStateId, stateUid, context);
                                row.setValue(fieldSynClientId, clientUid, context);
                                row.setValue(fieldSynUploadUser, userUid, context);

                                rows.add(row);
                            }

                            // All new rows go into one RowSet, so the table sees a single edit
                            // call with one query.
                            RowSet recreateRows = new RowSet(rows);

                            table.executeEdit(new DeleteExpiredAction(), Collections.singletonList(recreateRows), context);
                        }
                    } finally {
                        if (workspace != null) {
                            workspace.release(this.getContext());
                        }
                    }
                    break;
                // Mirrors the TABLE branch on a raster workspace. The only difference in the new
                // rows is that SYN_DS_NAME is not set.
                case RASTER:
                    RasterUploadWorkspace rasterUploadWorkspace = null;
                    try {
                        rasterUploadWorkspace = RasterUploadWorkspaces
                                .getWorkspaceById(linkUid, this.getContext());

                        if (rasterUploadWorkspace.getTable() == null) {
                            String errorMessage = "Missing raster upload protocol table :: please check the output service configuration";
                            throw new IllegalArgumentException(errorMessage);
                        }

                        if ((dataSourceNames == null) || dataSourceNames.isEmpty() || (stateUid == null) || stateUid.isEmpty()) {
                            String errorMessage = "Missing parameter :: datasource and state ID are required";
                            throw new IllegalArgumentException(errorMessage);
                        }

                        final TableSource table = rasterUploadWorkspace.getTable();

                        final Collection<Type_Upload_Protocol_Entry> entries =
                                queryProtocolEntries(table, rasterUploadWorkspace.getId(), dataSourceNames);

                        if (entries.isEmpty()) {
                            throw new IllegalStateException("Missing Raster Upload Protocol Entries.");
                        }
                        // The same branch rule as for feature workspaces: in-place update only
                        // when no entry has a state id.
                        if (!hasStateId(entries)) {
                            // > Case 1: no entry carries a state ID
                            updateProtocolEntries(table, dataSourceNames, stateUid, clientUid, userUid);
                        } else {
                            // > Case 2: entries carry a state ID
                            final ISoeContext context = this.getContext();
                            final FieldDescriptor fieldSynId = table.findField("SYN_ID");
                            final FieldDescriptor fieldSynUploadDate = table.findField("SYN_UPLOAD_DATE");
                            final FieldDescriptor fieldSynFCName = table.findField("SYN_FC_NAME");
                            final FieldDescriptor fieldSynStateId = table.findField("SYN_STATE_ID");
                            final FieldDescriptor fieldSynClientId = table.findField("SYN_CLIENT_ID");
                            final FieldDescriptor fieldSynUploadUser = table.findField("SYN_UPLOAD_USER");

                            final List<FeatureRowWriter> rows = new ArrayList<FeatureRowWriter>();
                            final Set<String> copied = new HashSet<String>();
                            for (Type_Upload_Protocol_Entry entry : entries) {
                                // one copy a name, though it has entries for several states
                                if (!copied.add(entry.getName())) {
                                    continue;
                                }
                                final FeatureRowWriter row = table.getRowBuilder();

                                row.setValue(fieldSynId, this.createId(), context);
                                row.setValue(fieldSynUploadDate, new Date(), context);
                                row.setValue(fieldSynFCName, entry.getName(), context);
                                row.setValue(fieldSynStateId, stateUid, context);
                                row.setValue(fieldSynClientId, clientUid, context);
                                row.setValue(fieldSynUploadUser, userUid, context);

                                rows.add(row);
                            }

                            RowSet recreateRows = new RowSet(rows);

                            table.executeEdit(new DeleteExpiredAction(), Collections.singletonList(recreateRows), context);
                        }
                    } finally {
                        // The raster workspace is released whether the edit succeeds or throws.
                        if (rasterUploadWorkspace != null) {
                            rasterUploadWorkspace.release(this.getContext());
                        }
                    }
                    break;
                default:
                    // Reached only for a non-null datasource type other than TABLE and RASTER.
                    // AssertionError is an Error, so the catch below does not handle it and it
                    // propagates to the caller.
                    throw new AssertionError("dataSource");
            }
        } catch (Exception e) {
            SoeSonarSootherUtil.forgetException(e);

            // Failures are reported in the response instead of being thrown. For example, the
            // names [A, B] with no entries give "SOE :: datasource(s): [A, B] :: Missing Feature
            // Upload Protocol Entries.", and a null name list prints as null.
            Type_Error error = new Type_Error();
            error.setMessage(String.format("SOE :: datasource(s): %s :: %s", dataSourceNames, e.getMessage()));

            typedResponse.setError(error);
        }
    }
}
