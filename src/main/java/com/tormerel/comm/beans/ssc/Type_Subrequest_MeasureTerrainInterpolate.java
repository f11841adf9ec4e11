/*
 * Subrequest naming a remote service, a geotransformation, a list of terrain layers (each a layer
 * id and a band index) and one geometry; the layer list starts empty.
 */
package com.tormerel.comm.beans.ssc;

import com.tormerel.comm.beans.esri.Type_Geometry;
import lombok.Getter;

import java.util.ArrayList;
import java.util.List;

@Getter
public class Type_Subrequest_MeasureTerrainInterpolate extends Type_Subrequest_Ssc {

    private Type_Service_Info_Remote service_Info_Remote;
    private Type_Geotransformation_Syn geotransformation;
    private final List<Type_TerrainLayer> terrainLayers = new ArrayList<>();
    private Type_Geometry geometry;
}
