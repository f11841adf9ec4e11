/*
 * Checks how GpToolExecutor reports a geoprocessing run: tool builds a minimal GpTool from a name
 * and inputs, and each result splits its messages into input, validation and execution lists. A
 * tool that fails while running yields no output and error messages, while a tool that cannot be
 * set up makes executeTool throw.
 */
package com.tormerel.geoprocessing;

import com.esri.arcgis.system.PropertySet;
import com.tormerel.comm.beans.esri.Enum_Job_Message_Type;
import com.tormerel.comm.beans.esri.Type_Gp_Message;
import com.tormerel.handler.SoeFixture;
import com.tormerel.handler.SscSoe;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GpToolExecutorTest {

    @TempDir
    Path root;

    /**
     * The output is simply the first result of the run.
     */
    private static GpTool tool(String name, List inputs) {
        return new GpTool() {
            @Override
            public String getToolName() {
                return name;
            }

            @Override
            public List getInputs() {
                return inputs;
            }

            @Override
            public Object buildOutput(List results) {
                return results.get(0);
            }
        };
    }

    private static Type_Gp_Message last(List messages) {
        return (Type_Gp_Message) messages.get(messages.size() - 1);
    }

    @Test
    void aFailingToolGivesItsMessagesAndAnErrorAndNoOutput() {
        SscSoe soe = SoeFixture.start(root, new PropertySet());
        String missing = root.resolve("missing.mxd").toString();

        // The missing map document is the first input and the package path the second.
        GpToolResult result = GpToolExecutor.executeTool(soe, tool("PackageMap_management", List.of(missing, root.resolve("a.mpk").toString())));

        assertNull(result.getOutput());
        assertEquals(missing, ((Type_Gp_Message) result.getInputMessages().get(0)).getDescription());
        assertTrue(result.getValidationMessages().isEmpty());
        List messages = result.getExecutionMessages();
        // The failed run gives three execution messages: an informative one, an error naming the
        // missing input, and a closing error.
        assertEquals(3, messages.size());
        assertEquals(Enum_Job_Message_Type.ESRI_JOB_MESSAGE_TYPE_INFORMATIVE, ((Type_Gp_Message) messages.get(0)).getType());
        assertTrue(((Type_Gp_Message) messages.get(1)).getDescription().contains("does not exist"));
        assertEquals(Enum_Job_Message_Type.ESRI_JOB_MESSAGE_TYPE_ERROR, ((Type_Gp_Message) messages.get(1)).getType());
        assertEquals(Enum_Job_Message_Type.ESRI_JOB_MESSAGE_TYPE_ERROR, last(messages).getType());

        // validation messages do not stop the run
        result = GpToolExecutor.executeTool(soe, tool("Unknown_tool", List.of()));
        // Unknown_tool yields one validation message, and the execution messages still end on an
        // error.
        assertEquals(1, result.getValidationMessages().size());
        assertEquals(Enum_Job_Message_Type.ESRI_JOB_MESSAGE_TYPE_ERROR, last(result.getExecutionMessages()).getType());
    }

    @Test
    void aFailureBeforeTheRunIsThrown() {
        SscSoe soe = SoeFixture.start(root, new PropertySet());

        // Null inputs fail before any run and surface as an exception whose message carries
        // ERROR_GEOPROCESSING, not as messages.
        RuntimeException failure = assertThrows(RuntimeException.class, () -> GpToolExecutor.executeTool(soe, tool("PackageMap_management", null)));

        assertTrue(failure.getMessage().contains("ERROR_GEOPROCESSING"), failure.getMessage());
    }
}
