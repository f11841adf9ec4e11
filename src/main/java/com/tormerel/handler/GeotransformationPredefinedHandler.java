/*
 * Lists each predefined geographic transformation known to the ArcObjects spatial reference
 * environment as a flat geotransformation bean in the response. For each transformation it reads
 * the from and to geographic coordinate systems and serializes the transformation to an XML
 * string. A regex then pulls the WKT and WKID out of that string, and a bean carrying name, WKID,
 * WKT and both spatial references is appended. A failure on one transformation is logged as a
 * warning and that entry is left out. A failure while creating the factory or serializer, or while
 * reading the set, aborts the request with an ERROR_HANDLER exception.
 */
package com.tormerel.handler;

import com.esri.arcgis.geometry.IGeoTransformation;
import com.esri.arcgis.geometry.ISpatialReference;
import com.esri.arcgis.geometry.ISpatialReferenceFactory;
import com.esri.arcgis.geometry.ISpatialReferenceFactory3;
import com.esri.arcgis.geometry.SpatialReferenceEnvironment;
import com.esri.arcgis.system.ISet;
import com.esri.arcgis.system.IXMLSerializer;
import com.esri.arcgis.system.XMLSerializer;
import com.tormerel.comm.beans.ssc.Type_Geotransformation_Syn;
import com.tormerel.comm.beans.ssc.Type_Spatial_Reference_Syn;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Geotransformation_Predefined;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Ssc;
import com.tormerel.comm.beans.ssc.Type_Subresponse_Geotransformation_Predefined;
import com.tormerel.comm.beans.ssc.Type_Subresponse_Ssc;
import com.tormerel.log.ELogCategory;
import com.tormerel.log.ELogCode;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class GeotransformationPredefinedHandler extends AbstractHandler {

    // define wkt regex pattern
    private static final Pattern wktPattern = Pattern.compile(".*?<WKT>(.*?)</WKT><WKID>(.*?)</WKID>.*?");

    public GeotransformationPredefinedHandler(Type_Subrequest_Geotransformation_Predefined subrequest, ISoeContext context) {
        super(subrequest, context);
    }

    @Override
    protected final RequestType getRequestType() {
        return RequestType.GEOTRANSFORMATION_PREDEFINED;
    }

    @Override
    protected final Type_Subresponse_Ssc createResponse() {
        return new Type_Subresponse_Geotransformation_Predefined();
    }

    @Override
    protected final void handle(Type_Subrequest_Ssc subrequest, Type_Subresponse_Ssc subresponse) {
        Type_Subrequest_Geotransformation_Predefined requestSubclass = (Type_Subrequest_Geotransformation_Predefined) subrequest;
        Type_Subresponse_Geotransformation_Predefined responseSubClass = (Type_Subresponse_Geotransformation_Predefined) subresponse;

        try {
            // spatial reference engine
            ISpatialReferenceFactory3 spatialReferenceFactory3 = (ISpatialReferenceFactory3) (ISpatialReferenceFactory) getContext().createObject(ISpatialReferenceFactory.class, SpatialReferenceEnvironment.class);

            // string serializer
            IXMLSerializer stringSerializer = (IXMLSerializer) getContext().createObject(IXMLSerializer.class, XMLSerializer.class);

            // retrieve predefined geotransformations and count them
            ISet predefinedGeotransformations = spatialReferenceFactory3.getPredefinedGeographicTransformations();
            // The count is read once, and the loop calls next() exactly that many times.
            int countGeotransformations = predefinedGeotransformations.getCount();

            // iteration variables
            IGeoTransformation geoTransformation = null;
            // One-element arrays serve as out parameters for getSpatialReferences; they are reused
            // and overwritten on each iteration.
            ISpatialReference[] fromGCS_SpatialReferences = new ISpatialReference[1];
            ISpatialReference[] toGCS_SpatialReferences = new ISpatialReference[1];
            int wkid;
            String wkt;

            // iterate
            for (int i = 0; i < countGeotransformations; i++) {
                try {
                    // cast object
                    geoTransformation = (IGeoTransformation) predefinedGeotransformations.next();
                    geoTransformation.getSpatialReferences(fromGCS_SpatialReferences, toGCS_SpatialReferences);
                    String name = geoTransformation.getName();

                    // get wkt and wkid
                    wkid = -1;
                    wkt = null;
                    String geotransformationAsXml = stringSerializer.saveToString(geoTransformation, null, null);
                    Matcher matcher = wktPattern.matcher(geotransformationAsXml);
                    if (matcher.matches()) {
                        // A non-numeric WKID makes parseInt throw NumberFormatException, which the
                        // inner catch turns into a warning, and the entry is skipped.
                        wkid = Integer.parseInt(matcher.group(2));
                        // The serialized XML escapes quotes inside the WKT; only &quot; is turned
                        // back, other entities stay as written.
                        wkt = matcher.group(1).replace("&quot;", "\"");
                    }

                    Type_Spatial_Reference_Syn fromSpatialReference = new Type_Spatial_Reference_Syn();
                    // The coordinate system's factory code serves as its WKID.
                    fromSpatialReference.setWkid(fromGCS_SpatialReferences[0].getFactoryCode());
                    fromSpatialReference.setName(fromGCS_SpatialReferences[0].getName());

                    Type_Spatial_Reference_Syn toSpatialReference = new Type_Spatial_Reference_Syn();
                    toSpatialReference.setWkid(toGCS_SpatialReferences[0].getFactoryCode());
                    toSpatialReference.setName(toGCS_SpatialReferences[0].getName());

                    Type_Geotransformation_Syn geotransformationSyn = new Type_Geotransformation_Syn();
                    geotransformationSyn.setWkid(wkid);
                    geotransformationSyn.setWkt(wkt);
                    geotransformationSyn.setName(name);
                    geotransformationSyn.setFrom_Sr(fromSpatialReference);
                    geotransformationSyn.setTo_Sr(toSpatialReference);

                    // The bean is added only after every earlier step succeeded, so a failing
                    // entry leaves no partial bean in the response.
                    responseSubClass.getGeotransformations().add(geotransformationSyn);
                }
                catch (Throwable t) {
                    // The exception is built only to carry the message with the index filled into
                    // %s; it is logged rather than thrown, and the loop moves on to the next
                    // index.
                    RuntimeException ce = getContext().getUncheckedException(t, ELogCode.ERROR_GEOTRANSFORMATION, "failed to parse gcs (index: %s)", i);
                    getContext().getLog().warn(ELogCategory.MAP, ce);
                }

            }
        }
        catch (Throwable t) {
            // Every statement inside the loop is covered by the inner catch, so this catch sees
            // only failures from the setup steps, before any bean has been added.
            throw getContext().getUncheckedException(t, ELogCode.ERROR_HANDLER, "failed to get predefined geotransformations");
        }
    }
}
