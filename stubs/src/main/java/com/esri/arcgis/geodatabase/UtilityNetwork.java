// Stand-in for the GIS host: the elements of a geometric network, numbered by element ids (EIDs) from 1 per kind.
package com.esri.arcgis.geodatabase;

import com.esri.arcgis.geometry.IGeometryCollection;
import com.esri.arcgis.geometry.IPoint;
import com.esri.arcgis.geometry.IPointCollection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each junction feature (a point) is a junction, each edge feature (a polyline) an edge that runs
 * from the junction at its first point to the junction at its last point, the way it was
 * digitized. An edge end with no junction feature gets an orphan junction, which has no feature.
 */
public final class UtilityNetwork implements INetwork {

    private final List<IFeature> junctions = new ArrayList<>();
    private final List<IFeature> edges = new ArrayList<>();
    private final List<int[]> edgeEnds = new ArrayList<>();
    private final Map<String, Integer> junctionAt = new HashMap<>();

    UtilityNetwork(List<FeatureClass> junctionClasses, List<FeatureClass> edgeClasses) {
        for (FeatureClass junctionClass : junctionClasses) {
            for (IFeature feature : features(junctionClass)) {
                junctions.add(feature);
                junctionAt.putIfAbsent(key((IPoint) feature.getShape()), junctions.size());
            }
        }
        for (FeatureClass edgeClass : edgeClasses) {
            for (IFeature feature : features(edgeClass)) {
                IGeometryCollection paths = (IGeometryCollection) feature.getShape();
                IPointCollection first = (IPointCollection) paths.getGeometry(0);
                IPointCollection last = (IPointCollection) paths.getGeometry(paths.getGeometryCount() - 1);
                edges.add(feature);
                edgeEnds.add(new int[] { junction(first.getPoint(0)), junction(last.getPoint(last.getPointCount() - 1)) });
            }
        }
    }

    private static List<IFeature> features(FeatureClass featureClass) {
        List<IFeature> features = new ArrayList<>();
        ICursor rows = featureClass.search(null, false);
        for (IRow row = rows.nextRow(); row != null; row = rows.nextRow()) {
            features.add((IFeature) row);
        }
        return features;
    }

    private static String key(IPoint point) {
        return point.getX() + " " + point.getY();
    }

    private int junction(IPoint point) {
        return junctionAt.computeIfAbsent(key(point), k -> {
            junctions.add(null);
            return junctions.size();
        });
    }

    /**
     * @param elementType an esriElementType
     */
    public int getCount(int elementType) {
        return elementType == esriElementType.esriETJunction ? junctions.size() : edges.size();
    }

    /**
     * @return the feature of the element, null for an orphan junction
     */
    public IFeature getFeature(int elementType, int eid) {
        return (elementType == esriElementType.esriETJunction ? junctions : edges).get(eid - 1);
    }

    /**
     * @return the EID of the element of the feature, 0 when there is none
     */
    public int findEID(int elementType, int featureClassId, int objectId) {
        for (int eid = 1; eid <= getCount(elementType); eid++) {
            IFeature feature = getFeature(elementType, eid);
            if (feature != null && feature.getOID() == objectId && ((IFeatureClass) feature.esri_getClass()).getFeatureClassID() == featureClassId) {
                return eid;
            }
        }
        return 0;
    }

    /**
     * @return the junction the edge runs from
     */
    public int getFromJunction(int edge) {
        return edgeEnds.get(edge - 1)[0];
    }

    /**
     * @return the junction the edge runs to
     */
    public int getToJunction(int edge) {
        return edgeEnds.get(edge - 1)[1];
    }
}
