// Stand-in for the GIS host: common part of the proxies: the object handed in, unwrapped when it is a proxy itself; saved with a layer that holds it.
package com.esri.arcgis.geodatabase;

import java.io.Serializable;

abstract class ObjectProxy implements Serializable {

    final Object object;

    ObjectProxy(Object object) {
        this.object = object instanceof ObjectProxy ? ((ObjectProxy) object).object : object;
    }
}
