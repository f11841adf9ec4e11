/*
 * Deletes rows from an upload protocol table for one state ID and a list of data source names. The
 * request's data source type picks either a feature or a raster workspace, looked up by workspace
 * ID. Each path checks the table and parameters, builds one WHERE query per name, runs a single
 * DeleteExpiredAction edit over them and releases the workspace in finally. Exceptions from either
 * path become an error message on the response instead of being thrown.
 */
package com.tormerel.handler;

import com.tormerel.comm.beans.esri.Enum_Data_Source;
import com.tormerel.comm.beans.esri.Type_Error;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Ssc;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Upload_Protocol_Unlink;
import com.tormerel.comm.beans.ssc.Type_Subresponse_Ssc;
import com.tormerel.comm.beans.ssc.Type_Subresponse_Upload_Protocol_Unlink;
import com.tormerel.data.sync.FieldDescriptor;
import com.tormerel.data.sync.TableRowBuilder;
import com.tormerel.data.sync.TableSource;
import com.tormerel.data.sync.edit.DeleteExpiredAction;
import com.tormerel.data.sync.edit.query.WhereClauseQuery;
import com.tormerel.upload.FeatureUploadWorkspace;
import com.tormerel.upload.FeatureUploadWorkspaces;
import com.tormerel.upload.RasterUploadWorkspace;
import com.tormerel.upload.RasterUploadWorkspaces;
import com.tormerel.util.SoeSonarSootherUtil;

import java.util.ArrayList;
import java.util.List;

public final class UploadProtocolUnlinkHandler extends AbstractHandler {

	public UploadProtocolUnlinkHandler(final Type_Subrequest_Upload_Protocol_Unlink subrequest,
			final ISoeContext context) {
		super(subrequest, context);
	}

	@Override
	protected RequestType getRequestType() {
		return RequestType.UPLOAD_PROTOCOL_UNLINK;
	}

	@Override
	protected Type_Subresponse_Ssc createResponse() {
		return new Type_Subresponse_Upload_Protocol_Unlink();
	}

	@Override
	protected void handle(final Type_Subrequest_Ssc subrequest, final Type_Subresponse_Ssc subresponse) {
		final Type_Subrequest_Upload_Protocol_Unlink specificSubrequest = (Type_Subrequest_Upload_Protocol_Unlink) subrequest;
		final Type_Subresponse_Upload_Protocol_Unlink specificSubresponse = (Type_Subresponse_Upload_Protocol_Unlink) subresponse;

		final Enum_Data_Source dataSource = specificSubrequest.getDatasource_Type();
		final List<String> datasources = specificSubrequest.getSyn_Datasource_Names();

		final String workspaceId = specificSubrequest.getWorkspace_Id();
		final String stateId = specificSubrequest.getSyn_State_Id();

		try {
			// A null data source type makes the switch throw NullPointerException, which the catch
			// turns into a response error.
			switch (dataSource) {
			case TABLE:
				deleteExpiredFeatures(datasources, workspaceId, stateId);
				break;
			case RASTER:
				deleteExpiredRasterKeyFrames(datasources, workspaceId, stateId);
				break;
			default:
				// AssertionError is an Error, not an Exception, so the catch below does not handle
				// it and it propagates to the caller.
				throw new AssertionError("dataSource");
			}
		} catch (final Exception e) {
			Type_Error error;
			SoeSonarSootherUtil.forgetException(e);
			error = new Type_Error();
			// For names [a, b] and message "x" this gives "SOE :: datasource(s): [a, b] :: x".
			error.setMessage(String.format("SOE :: datasource(s): %s :: %s", datasources, e.getMessage())); //$NON-NLS-1$
			specificSubresponse.setError(error);
		}
	}

	private void deleteExpiredRasterKeyFrames(final List<String> datasources, final String workspaceId,
			final String stateId) throws Exception {

		final ISoeContext context = this.getContext();
		RasterUploadWorkspace workspace = null;
		try {
			// The workspace is looked up before the parameter checks, so it is acquired and then
			// released even when the data sources or state ID are missing.
			workspace = RasterUploadWorkspaces.getWorkspaceById(workspaceId, context);
			if (workspace.getTable() == null) {
				throw new IllegalArgumentException(
						"Missing raster upload protocol table :: please check the output service configuration");
			}
			// Both the list and the state ID must be non-null and non-empty before any query is
			// built.
			if (datasources == null || datasources.isEmpty() || stateId == null || stateId.isEmpty()) {
				throw new IllegalArgumentException("Missing parameter :: datasource and state ID are required");
			}

			final TableSource table = workspace.getTable();
			final String fcNameField = "SYN_FC_NAME";
			final String stateIdField = "SYN_STATE_ID";
			final FieldDescriptor stateIdFieldDesc = table.findField(stateIdField);

			// One query per data source name, so the capacity matches the list size.
			final List queries = new ArrayList<>(datasources.size());
			// constrain delete based on the datasources
			for (final String datasource : datasources) {
				final TableRowBuilder rowBuilder = table.getRowBuilder();
				// Each query gets its own fresh row builder with the state ID field set to null,
				// passed along with the query to the delete action.
				rowBuilder.setValue(stateIdFieldDesc, null, context);

				// For state ID s1 and name o'k this yields SYN_STATE_ID = 's1' AND SYN_FC_NAME =
				// 'o''k'.
				final WhereClauseQuery q = new WhereClauseQuery(rowBuilder,
						String.format("%s = '%s' AND %s = '%s'", stateIdField, escapeLiteral(stateId), fcNameField,
								escapeLiteral(datasource)));
				queries.add(q);
			}

			// All queries go to the table in a single executeEdit call rather than one call per
			// name.
			table.executeEdit(new DeleteExpiredAction(), queries, context);
		} finally {
			// The workspace is released on both success and failure. It is skipped only when
			// the lookup itself failed and there is nothing to release.
			if (workspace != null) {
				workspace.release(context);
			}
		}
	}

	/**
	 * Feature table version of the raster method above, with the same checks, queries and release
	 * in finally.
	 */
	private void deleteExpiredFeatures(final List<String> datasources, final String workspaceId,
			final String stateId) throws Exception {
		final ISoeContext context = this.getContext();
		FeatureUploadWorkspace workspace = null;
		try {
			// Same order as the raster path: lookup, table check, parameter check, queries, then
			// one edit.
			workspace = FeatureUploadWorkspaces.getWorkspaceById(workspaceId, context);
			if (workspace.getTable() == null) {
				throw new IllegalArgumentException(
						"Missing raster upload protocol table :: please check the output service configuration");
			}
			if (datasources == null || datasources.isEmpty() || stateId == null || stateId.isEmpty()) {
				throw new IllegalArgumentException("Missing parameter :: datasource and state ID are required");
			}

			final TableSource table = workspace.getTable();
			final String fcNameField = "SYN_FC_NAME";
			final String stateIdField = "SYN_STATE_ID";
			final FieldDescriptor stateIdFieldDesc = table.findField(stateIdField);

			final List queries = new ArrayList<>(datasources.size());
			// constrain delete based on the datasources
			for (final String datasource : datasources) {
				final TableRowBuilder rowBuilder = table.getRowBuilder();
				rowBuilder.setValue(stateIdFieldDesc, null, context);

				final WhereClauseQuery q = new WhereClauseQuery(rowBuilder,
						String.format("%s = '%s' AND %s = '%s'", stateIdField, escapeLiteral(stateId), fcNameField,
								escapeLiteral(datasource)));
				queries.add(q);
			}

			table.executeEdit(new DeleteExpiredAction(), queries, context);
		} finally {
			if (workspace != null) {
				workspace.release(context);
			}
		}
	}

	// doubles single quotes so the value stays inside its SQL string literal
	private static String escapeLiteral(final String value) {
		// A null element of the list passes through as null, and String.format writes it as the
		// text null inside the quotes.
		return value == null ? null : value.replace("'", "''");
	}

}
