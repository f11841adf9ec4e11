// Stand-in for the GIS host: lets a caller cancel a running operation (never used here).
package com.esri.arcgis.system;

public interface ITrackCancel {
}
