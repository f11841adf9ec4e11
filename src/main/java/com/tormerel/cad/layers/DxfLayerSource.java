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
 * Same as the DWG source but for DXF files: one group of CAD feature layers from the first
 * dataset, with polygons placed last.
 */
public final class DxfLayerSource extends CadLayerSourceBase {
	
	/**
	 * Set once on the first getLayer call and never cleared; later calls reuse the group built
	 * with the first ctx.
	 */
	private IObjectReference cachedRef;

	public DxfLayerSource(final Type_Map_Fragment_Upload dto, final Type_Style_Refs styles, final ISoeContext ctx) {
		super(dto, styles, ctx);
	}

	@Override
	protected boolean isCacheEnabled() {

		// Caching is handled here through cachedRef, so the base-class cache stays off.
		return false;

	}
	
	private IGroupLayer buildLayerGroup(final ISoeContext ctx) {
				
		if (cachedRef == null) {
			
			// Get input file path.
			final PathDataSource pds = getDataSource();
			final String fp = pds.getPath();
			
			// Establish output group.
			final IGroupLayer root = LayerCloner.createGroupLayer("DXF ROOT", ctx);
			
			// Setup disk reader.
			final IWorkspaceFactory cadwf = (IWorkspaceFactory) ctx.createObject(IWorkspaceFactory.class,
					CadWorkspaceFactory.class);
			// An unreadable file throws out of getLayer and leaves cachedRef null, so the next
			// call tries again.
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
				// Layers for unknown types are created but never added to the group.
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
					// Zero max and min scale means the labels show at every scale.
					il.setMaxScale(0d);
					il.setMinScale(0d);
					il.setLabelExpression("[Text]");
					lbls.add(il);
					l.setAnnotationProperties(Converters.toAnnotateLayerPropertiesCollection(lbls, ctx));
					l.setDisplayAnnotation(true);
					
					break;	
									
					// Other known types need no setup beyond renderer, feature class and name.
					default:
						
						break;
						
				}
				
				l.setRendererByRef(CadRendererFactory.createRenderer(ids, ifc, ctx));
				
				// Associate source.
				l.setFeatureClassByRef(ifc);
				
				// Name & add.
				l.setName(ids.getName());
				h.add(l);
				
			}
			
			// Reverse the layer order.
			Collections.reverse(h);
			
			// Push point, polyline, multipatch & polygon layers to the end, in this order.
			moveToEnd(h, GeometryType.POINT);
			// Later calls move their layer behind earlier ones, giving a tail of point, polyline,
			// multipatch, polygon.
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
	 * Rotates the first layer named exactly gt's label to the end; the others keep their relative
	 * order. A missing match or a match already last changes nothing.
	 */
	private static void moveToEnd(final List<IFeatureLayer> h, final GeometryType gt) {
		
		try {
		
			// where is the type?
			int i = -1;
			
			for (int j = 0; j < h.size(); j++) {
				
				final IFeatureLayer temp = h.get(j);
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
			// Errors are dropped and the list keeps its current order.
			SoeSonarSootherUtil.forgetException(exc);
		}
				
	}

	@Override
	public ILayer getLayer(final ISoeContext ctx) {
		return buildLayerGroup(ctx);
	}

}
