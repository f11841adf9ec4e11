// Stand-in for the GIS host: writes spatial reference items as one line of XML with their WKT and WKID.
package com.esri.arcgis.system;

import com.esri.arcgis.geometry.IESRISpatialReference;
import com.esri.arcgis.geometry.ISpatialReferenceInfo;

public class XMLSerializer implements IXMLSerializer {

    @Override
    public String saveToString(Object object, IPropertySet environment, IPropertySet properties) {
        // Only spatial references here; ArcObjects serializes any XML-serializable object.
        if (!(object instanceof IESRISpatialReference && object instanceof ISpatialReferenceInfo)) {
            throw new IllegalArgumentException("cannot serialize " + object);
        }
        String[] wkt = new String[1];
        ((IESRISpatialReference) object).exportToESRISpatialReference(wkt, new int[1]);
        String text = wkt[0].replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
        return String.format("<%s><WKT>%s</WKT><WKID>%d</WKID></%1$s>", object.getClass().getSimpleName(), text,
                ((ISpatialReferenceInfo) object).getFactoryCode());
    }
}
