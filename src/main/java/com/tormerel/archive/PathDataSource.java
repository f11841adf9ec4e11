/*
 * Base for sources backed by a folder on disk, adding its path and narrowing resources to Resource
 * subtypes.
 */
package com.tormerel.archive;

import com.tormerel.comm.beans.ssc.Type_Data_Ref;

import java.util.List;

public abstract class PathDataSource extends DataSourceBase {

	public PathDataSource(final Type_Data_Ref data) {
		super(data);
	}

	public abstract String getPath();

	@Override
	public abstract List<? extends Resource> getResources();
}
