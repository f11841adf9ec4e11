package com.tormerel.cad.layers;

import com.esri.arcgis.carto.CadFeatureLayer;
import com.esri.arcgis.carto.IFeatureLayer;
import com.esri.arcgis.carto.IGeoFeatureLayer;
import com.esri.arcgis.carto.IGroupLayer;
import com.esri.arcgis.carto.ILayer;
import com.esri.arcgis.datasourcesfile.CadWorkspaceFactory;
import com.esri.arcgis.geodatabase.IDataset;
import com.esri.arcgis.geodatabase.IEnumDataset;
import com.esri.arcgis.geodatabase.IFeatureClassProxy;
import com.esri.arcgis.geodatabase.IWorkspace;
import com.esri.arcgis.geodatabase.IWorkspaceFactory;
import com.esri.arcgis.system.IPropertySet;
import com.tormerel.archive.PathDataSource;
import com.tormerel.geometry.GeometryType;
import com.tormerel.comm.beans.esri.Type_Labelling_Info;
import com.tormerel.comm.beans.ssc.Type_Map_Fragment_Upload;
import com.tormerel.comm.beans.ssc.Type_Style_Refs;
import com.tormerel.converter.Converters;
import com.tormerel.data.util.LayerCloner;
import com.tormerel.data.sync.cad.CadFeatureType;
import com.tormerel.data.sync.cad.CadRendererFactory;
import com.tormerel.handler.IObjectReference;
import com.tormerel.handler.ISoeContext;
import com.tormerel.log.ELogCategory;
import com.tormerel.upload.layer.CadLayerSourceBase;
import com.tormerel.util.SoeSonarSootherUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds one group layer from a DWG file: one CAD feature layer per recognised feature class of
 * the first dataset, ordered so polygons come last, then points, polylines, multipatches before
 * them.
 */
public final class DwgLayerSource extends CadLayerSourceBase {
	
	/**
	 * Set once on the first getLayer call and never cleared, so later calls return the same group
	 * even if ctx differs.
	 */
	private IObjectReference cachedRef;

	public DwgLayerSource(final Type_Map_Fragment_Upload dto, final Type_Style_Refs styles, final ISoeContext ctx) {
		super(dto, styles, ctx);
	}

	@Override
	protected boolean isCacheEnabled() {

		// This source keeps its own cachedRef, so the base-class cache stays off.
		return false;

	}
	
	private IGroupLayer buildLayerGroup(final ISoeContext ctx) {
		
		if (cachedRef == null) {
				
			// Get input file path.
			final PathDataSource pds = getDataSource();
			final String fp = pds.getPath();
			
			// Establish output group.
			final IGroupLayer root = LayerCloner.createGroupLayer("DWG ROOT", ctx);
			
			// Setup disk reader.
			final IWorkspaceFactory cadwf = (IWorkspaceFactory) ctx.createObject(IWorkspaceFactory.class,
					CadWorkspaceFactory.class);
			// Throws if the file cannot be read; nothing here catches it, so getLayer fails and
			// cachedRef stays null.
			final IPropertySet ps = cadwf.readConnectionPropertiesFromFile(fp);
			final IWorkspace iws = cadwf.open(ps, 0);
			final IEnumDataset ieds = iws.getDatasets(1);
			
			// Use the first dataset and its subsets.
			final IDataset dst = ieds.next();
			final IEnumDataset subsets = dst.getSubsets();
			
			// Loop over the feature classes in the dataset.
			IDataset ids;
			
			// List of layers.
			final List<IFeatureLayer> h = new ArrayList<>();
			while ((ids = subsets.next()) != null) {
				
				final IFeatureClassProxy ifc = new IFeatureClassProxy(ids);
				
				// Create layer.
				final IGeoFeatureLayer l = (IGeoFeatureLayer) ctx.createObject(IGeoFeatureLayer.class, CadFeatureLayer.class);
				
				// Determine what kind of layer this is.
		
				final CadFeatureType ft = CadFeatureType.fromName(ids.getName());
				// Layers for unknown types are created but never added, so nothing keeps them.
				if (ft == null) {
					
					// Skip datasets of unknown type.
					ctx.getLog().debug(ELogCategory.UTIL, String.format("Unknown CAD dataset: %s :: ignoring.", ids.getName()));
					
					continue;
					
				}
				
				// Setup additional properties based on layer type.
				switch (ft) {
				
				
				case ANNOTATION:
					
					// Setup annotation.
					final List<Type_Labelling_Info> lbls = new ArrayList<>();
					Type_Labelling_Info il;
					il = new Type_Labelling_Info();
					// Zero for both scales sets no scale limit on the labels.
					il.setMaxScale(0d);
					il.setMinScale(0d);
					il.setLabelExpression("[Text]");
					lbls.add(il);
					l.setAnnotationProperties(Converters.toAnnotateLayerPropertiesCollection(lbls, ctx));
					l.setDisplayAnnotation(true);
					
					break;	
							
				case POINT:
					
					break;
					
				case POLYLINE:
					
					break;
					
				case POLYGON:
					
					break;
				case MULTIPATCH:
					
					break;
				
				}
				
				// Renderer and feature class are set for every known type, including annotation.
				l.setRendererByRef(CadRendererFactory.createRenderer(ids, ifc, ctx));
				
				l.setFeatureClassByRef(ifc);
				l.setName(ids.getName());
				h.add(l);
									
			}
			
			// Reverse the layer order.
			Collections.reverse(h);
			
			// Push point, polyline, multipatch & polygon layers to the end, in this order.
			moveToEnd(h, GeometryType.POINT);
			// Each call moves its layer behind the ones moved before, so the final tail is point,
			// polyline, multipatch, polygon.
			moveToEnd(h, GeometryType.POLYLINE);
			moveToEnd(h, GeometryType.MULTIPATCH);
			moveToEnd(h, GeometryType.POLYGON);
			
			// Finally add layers.
			for (final IFeatureLayer l : h) {
				root.add(l);
			}
				
			// Store reference to generated group.
			cachedRef = ctx.getObjectReference(root);
			
		}
		
		// Return group.
		return (IGroupLayer) cachedRef.get();
		
	}
	
	/**
	 * Moves the first layer whose name equals the label of gt to the end, keeping the order of the
	 * rest. For [A, P, B] with P matching, the result is [A, B, P]. No match, or a match already
	 * last, leaves the list as it is.
	 */
	private static void moveToEnd(final List<IFeatureLayer> h, final GeometryType gt) {
		
		try {
		
			// where is the type?
			int i = -1;
			
			for (int j = 0; j < h.size(); j++) {
				
				final IFeatureLayer temp = h.get(j);
				// Matching is by exact layer name, so it only works where dataset names equal the
				// geometry labels.
				if (gt.getLabel().equals(temp.getName())) {
					
					// found it.
					i = j;
					break;
					
				}
				
			}
			
			// Is type found?
			if (i >= 0 && i < h.size() - 1) {
				
				// Type was found. Not last member of list. Rotate it to the end.
				Collections.rotate(h.subList(i, h.size()), -1);
				
			}
		
		} catch (Exception exc) {
			// Any failure is swallowed, leaving the list in whatever order it had.
			SoeSonarSootherUtil.forgetException(exc);
		}
		
	}

	@Override
	public ILayer getLayer(final ISoeContext ctx) {
		return buildLayerGroup(ctx);
	}

}
