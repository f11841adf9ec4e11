// Stand-in for the GIS host: writes objects as XML text.
package com.esri.arcgis.system;

public interface IXMLSerializer {

    String saveToString(Object object, IPropertySet environment, IPropertySet properties);
}
