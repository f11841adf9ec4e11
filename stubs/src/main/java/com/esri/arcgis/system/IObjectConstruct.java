// Stand-in for the GIS host: hands the configured properties to the extension.
package com.esri.arcgis.system;

public interface IObjectConstruct {

    void construct(IPropertySet properties);
}
