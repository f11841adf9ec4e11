/*
 * Fills the text report of an upload answer from a parsed result: the line count, the point count,
 * and one line error per unreadable line.
 */
package com.tormerel.data.fileupload.layer.txt;

import com.tormerel.comm.beans.ssc.Type_Subresponse_Upload;
import com.tormerel.comm.beans.ssc.Type_Txt_Line_Error;
import com.tormerel.comm.beans.ssc.Type_Txt_Report;
import com.tormerel.handler.ISoeContext;

/**
 * Writes what was read from a text of coordinates into the upload's answer
 */
public final class TxtLayerReporter {

    private TxtLayerReporter() {
    }

    public static void report(final TxtLayerTask.Result result, final ISoeContext ctx, final Type_Subresponse_Upload subresponse) {
        final Type_Txt_Report report = new Type_Txt_Report();
        report.setLines(result.lines);
        report.setPoints(result.points.size());
        for (final Object[] error : result.errors) {
            final Type_Txt_Line_Error line = new Type_Txt_Line_Error();
            // Reads the error array by position: 0 is the line number as Integer, 1 the raw line,
            // 2 the message.
            line.setLine((Integer) error[0]);
            line.setText((String) error[1]);
            line.setMessage((String) error[2]);
            report.getErrors().add(line);
        }
        subresponse.setTxt_Report(report);
    }
}
