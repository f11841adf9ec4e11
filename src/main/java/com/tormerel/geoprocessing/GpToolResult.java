/*
 * Holds a tool run's output, null when execution failed, and its input, validation and execution
 * message lists in final fields. The lists are stored and returned exactly as given, without
 * copying.
 */
package com.tormerel.geoprocessing;

import java.util.List;

@SuppressWarnings("rawtypes")
public final class GpToolResult {

	private final Object output;

	private final List inputMessages;

	private final List validationMessages;

	private final List executionMessages;

	public GpToolResult(Object output, List inputMessages, List validationMessages, List executionMessages) {
		this.output = output;
		this.inputMessages = inputMessages;
		this.validationMessages = validationMessages;
		this.executionMessages = executionMessages;
	}

	public final List getInputMessages() {
		return inputMessages;
	}

	public final List getValidationMessages() {
		return validationMessages;
	}

	public final List getExecutionMessages() {
		return executionMessages;
	}

	public final Object getOutput() {
		return output;
	}
}
