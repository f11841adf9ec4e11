package com.tormerel.geoprocessing;

import com.tormerel.comm.beans.esri.Type_Envelope;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Mpk_Export;

import java.util.List;
import java.util.Locale;

/**
 * The map packaging tool over a prepared map document: the document, the package path and the
 * extent (in the map's spatial reference) as "xmin ymin xmax ymax"
 */
@SuppressWarnings("rawtypes")
public final class PreparedMpk implements GpTool {

    private final String mxdPath;

    private final String mpkPath;

    private final Type_Subrequest_Mpk_Export request;

    public PreparedMpk(String mxdPath, String mpkPath, Type_Subrequest_Mpk_Export request) {
        this.mxdPath = mxdPath;
        this.mpkPath = mpkPath;
        this.request = request;
    }

    @Override
    public String getToolName() {
        return "PackageMap_management";
    }

    @Override
    public List getInputs() {
        Type_Envelope extent = request.getExtent();
        // The tool reads its arguments by position, so keep this order. The extent goes in as four
        // space-separated values: xmin 0.0, ymin 1.5, xmax 10.0 and ymax 20.0 give "0.0 1.5 10.0
        // 20.0". List.of rejects a null path.
        return List.of(mxdPath, mpkPath, "CONVERT", "CONVERT_ARCSDE",
                String.format(Locale.ROOT, "%s %s %s %s", extent.getXmin(), extent.getYmin(), extent.getXmax(), extent.getYmax()));
    }

    /**
     * @return the path of the package
     */
    @Override
    public Object buildOutput(List results) {
        // If the tool returns no result, the requested package path is taken as its output.
        return results.isEmpty() ? mpkPath : results.get(0);
    }
}
