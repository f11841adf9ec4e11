/*
 * Names a geoprocessing tool, supplies its inputs and builds output from result texts.
 */
package com.tormerel.geoprocessing;

import java.util.List;

@SuppressWarnings("rawtypes")
public interface GpTool {

	public String getToolName();

	public List getInputs();

	public Object buildOutput(List results);
}
