// Stand-in for the GIS host: a set read one element after the other.
package com.esri.arcgis.system;

public interface ISet {

    int getCount();

    Object next();
}
