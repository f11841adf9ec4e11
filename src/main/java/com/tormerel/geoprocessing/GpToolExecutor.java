/*
 * Runs one geoprocessing tool and collects its messages in three lists. executeTool adds each
 * input string as a parameter and records it as an informative message. It then validates and
 * executes, turns each output into text, and hands the texts to the tool's buildOutput. An
 * execution failure does not escape: the processor's return messages and an error message are
 * appended, and the output stays null. Failures outside that inner block, such as during
 * validation, are rethrown as unchecked exceptions.
 */
package com.tormerel.geoprocessing;

import com.esri.arcgis.geodatabase.IGPMessage;
import com.esri.arcgis.geodatabase.IGPMessages;
import com.esri.arcgis.geoprocessing.GeoProcessor;
import com.esri.arcgis.geoprocessing.IGeoProcessor;
import com.esri.arcgis.geoprocessing.IGeoProcessorResult;
import com.esri.arcgis.system.IVariantArray;
import com.esri.arcgis.system.VarArray;
import com.tormerel.comm.beans.esri.Enum_Job_Message_Type;
import com.tormerel.comm.beans.esri.Type_Gp_Message;
import com.tormerel.handler.ISoeContext;
import com.tormerel.log.ELogCode;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({ "rawtypes", "unchecked" })
public final class GpToolExecutor {

	// Converts every geoprocessor message into a bean. Its message type picks the type, and
	// unrecognised types map to UNKNOWN, whose job message type is null.
	private static List toMessages(IGPMessages list) {
		final List result = new ArrayList();
		final int count = list.getCount();
		for (int i = 0; i < count; i++) {
			final IGPMessage esriMessage = list.getMessage(i);
			final Type_Gp_Message message = new Type_Gp_Message();
			final GpMessageType type = GpMessageType.fromCode(esriMessage.getType());
			message.setDescription(esriMessage.getDescription());
			message.setType(type.getJobMessageType());
			result.add(message);
		}
		return result;
	}

	public static GpToolResult executeTool(ISoeContext context, GpTool esriTool) {
		final IGeoProcessor processor = (IGeoProcessor) context.createObject(IGeoProcessor.class, GeoProcessor.class);
		try {
			final List inputMessages = new ArrayList();
			final List validationMessages = new ArrayList();
			final List executionMessages = new ArrayList();
			Object output = null;
			final IVariantArray parameters = (IVariantArray) context.createObject(IVariantArray.class, VarArray.class);
			// The unchecked cast means getInputs must hold only Strings. Otherwise a
			// ClassCastException reaches the outer catch and is rethrown.
			for (final String input : (List<String>) esriTool.getInputs()) {
				parameters.add(input);
				final Type_Gp_Message message = new Type_Gp_Message();
				message.setDescription(input);
				message.setType(Enum_Job_Message_Type.ESRI_JOB_MESSAGE_TYPE_INFORMATIVE);
				inputMessages.add(message);
			}
			// Validation messages are recorded whatever their severity, and execution goes ahead
			// even when validation reports errors.
			validationMessages.addAll(toMessages(processor.validate(esriTool.getToolName(), parameters, true)));
			try {
				final IGeoProcessorResult esriResult = processor.execute(esriTool.getToolName(), parameters, null);
				executionMessages.addAll(toMessages(esriResult.getResultMessages()));
				final int count = esriResult.getOutputCount();
				final List results = new ArrayList();
				for (int i = 0; i < count; i++) {
					// Outputs are passed to buildOutput as text, in index order.
					results.add(esriResult.getOutput(i).getAsText());
				}
				output = esriTool.buildOutput(results);
			} catch (final Exception ex) {
				// The messages come from the processor, because execute failed before returning a
				// result. The message of the handled exception becomes a final error entry, and
				// that exception is not thrown.
				executionMessages.addAll(toMessages(processor.getReturnMessages()));
				final RuntimeException handled = context.getUncheckedException(ex, ELogCode.ERROR_HANDLER, "failed to executeGpTool (" + esriTool.getClass().getSimpleName() + ", " + esriTool.getToolName() + ")");
				final Type_Gp_Message message = new Type_Gp_Message();
				message.setDescription(handled.getMessage());
				message.setType(Enum_Job_Message_Type.ESRI_JOB_MESSAGE_TYPE_ERROR);
				executionMessages.add(message);
			}
			return new GpToolResult(output, inputMessages, validationMessages, executionMessages);
		} catch (final Exception ex) {
			// Wraps any failure outside the execution block with the tool's class name and tool
			// name.
			throw context.getUncheckedException(ex, ELogCode.ERROR_GEOPROCESSING, "failed to executeGpTool (" + esriTool.getClass().getSimpleName() + ", " + esriTool.getToolName() + ")");
		}
	}
}
