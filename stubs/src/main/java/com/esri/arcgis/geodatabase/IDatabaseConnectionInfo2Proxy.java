// Stand-in for the GIS host: a workspace connected to a database handed in as an object.
package com.esri.arcgis.geodatabase;

public class IDatabaseConnectionInfo2Proxy extends ObjectProxy implements IDatabaseConnectionInfo2 {

    public IDatabaseConnectionInfo2Proxy(Object object) {
        super(object);
    }

    @Override
    public int getGeodatabaseServerClass() {
        return ((IDatabaseConnectionInfo2) object).getGeodatabaseServerClass();
    }
}
