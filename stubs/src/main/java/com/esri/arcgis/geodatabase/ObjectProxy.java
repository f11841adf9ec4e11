// Stand-in for the GIS host: common part of the proxies: the object handed in, unwrapped when it is a proxy itself.
package com.esri.arcgis.geodatabase;

abstract class ObjectProxy {

    final Object object;

    ObjectProxy(Object object) {
        this.object = object instanceof ObjectProxy ? ((ObjectProxy) object).object : object;
    }
}
