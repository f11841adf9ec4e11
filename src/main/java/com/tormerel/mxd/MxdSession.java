/*
 * Builds one map document file per session and assembles request content into its maps. A subclass
 * decides how the document is opened and saved and what text describes it. The calls must run in a
 * fixed order: the constructor picks a unique output path, prepareDocument opens the document and
 * caches its map count, assembleMap can then run once or more, and saveAndClose writes the file
 * and releases every fragment collected along the way. assembleMap picks a target data frame,
 * hides competing frames, applies the spatial reference, geotransformations, layers and extent,
 * and returns a description of the resulting layers.
 */
package com.tormerel.mxd;

import com.esri.arcgis.carto.IActiveView;
import com.esri.arcgis.carto.IAnnotateMap;
import com.esri.arcgis.carto.IDocumentInfo;
import com.esri.arcgis.carto.IElement;
import com.esri.arcgis.carto.IGraphicsContainer;
import com.esri.arcgis.carto.ILayer;
import com.esri.arcgis.carto.ILayerEffects;
import com.esri.arcgis.carto.IMap;
import com.esri.arcgis.carto.IMapAutoExtentOptions;
import com.esri.arcgis.carto.IMapDocument;
import com.esri.arcgis.carto.IMapFrame;
import com.esri.arcgis.carto.IMapGeographicTransformations;
import com.esri.arcgis.carto.IMapOverposter;
import com.esri.arcgis.carto.IMapServerInit;
import com.esri.arcgis.carto.IOverposterOptions;
import com.esri.arcgis.carto.IOverposterProperties;
import com.esri.arcgis.carto.IPageLayout;
import com.esri.arcgis.carto.MapDocument;
import com.esri.arcgis.geometry.Envelope;
import com.esri.arcgis.geometry.IEnvelope;
import com.esri.arcgis.geometry.IGeoTransformation;
import com.esri.arcgis.geometry.IGeoTransformationOperationSet;
import com.esri.arcgis.geometry.ISpatialReference;
import com.esri.arcgis.geometry.ISpatialReferenceFactory2;
import com.esri.arcgis.geometry.SpatialReferenceEnvironment;
import com.esri.arcgis.geometry.esriTransformDirection;
import com.tormerel.comm.beans.esri.Type_Envelope;
import com.tormerel.comm.beans.esri.Type_Spatial_Reference;
import com.tormerel.comm.beans.ssc.Type_Dataframe_Reference;
import com.tormerel.comm.beans.ssc.Type_Geotransformation_Syn;
import com.tormerel.comm.beans.ssc.Type_Labelling_Engine;
import com.tormerel.comm.beans.ssc.Type_Layer_Info_Syn;
import com.tormerel.comm.beans.ssc.Type_Map_Assemble;
import com.tormerel.comm.beans.ssc.Type_Map_Fragment;
import com.tormerel.comm.beans.ssc.Type_Map_Fragment_Layer_Base64;
import com.tormerel.comm.beans.ssc.Type_Map_Fragment_Layer_Transfer;
import com.tormerel.comm.beans.ssc.Type_Map_Fragment_Markup;
import com.tormerel.comm.beans.ssc.Type_Map_Fragment_Raster;
import com.tormerel.data.LegacyIntEnum;
import com.tormerel.map.context.ContextFactory;
import com.tormerel.map.context.MapContext;
import com.tormerel.converter.Converters;
import com.tormerel.core.fragment.Base64LayerFragment;
import com.tormerel.core.fragment.FragmentLayerLoader;
import com.tormerel.core.fragment.LayerTransferFragment;
import com.tormerel.core.fragment.MapFragment;
import com.tormerel.core.fragment.MarkupFragment;
import com.tormerel.core.fragment.RasterFragment;
import com.tormerel.map.layer.MapLayerSource;
import com.tormerel.map.layer.PlainLayer;
import com.tormerel.handler.ISoeContext;
import com.tormerel.log.ELogCategory;
import com.tormerel.log.ELogCode;
import com.tormerel.util.GeoTransformationUtil;
import com.tormerel.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class MxdSession {
	/**
	 * Map count cached by prepareDocument and used as the loop bound in assembleMap; it stays 0
	 * until prepareDocument runs, and with 0 assembleMap fails with "map not found".
	 */
	private int fMapCount;
	private final String mxdFileName;
	private final String mxdFilePath;
	protected final IMapDocument mapDocument;

	// <map name, fragments>
	private final Map fragmentsByMap;

	/**
	 * Each session gets a fresh name of the form syn_<uid>.mxd, so concurrent sessions do not
	 * overwrite each other's output.
	 */
	public MxdSession(final ISoeContext context) {
		// create essential properties
		final IMapServerInit mapServerInit = (IMapServerInit) context.getServerObject();
		this.mxdFileName = StringUtil.getMessage("syn_%s.mxd", StringUtil.createUID());
		// The output directory string is followed directly by the file name, with no separator
		// inserted between them.
		this.mxdFilePath = StringUtil.getMessage("%s%s", mapServerInit.getPhysicalOutputDirectory(), mxdFileName);
		this.mapDocument = (IMapDocument) context.createObject(IMapDocument.class, MapDocument.class);
		this.fragmentsByMap = new LinkedHashMap();
	}

	public final String getFileName() {
		return mxdFileName;
	}

	public final String getFilePath() {
		return mxdFilePath;
	}

	/**
	 * Opening goes to the subclass; the map count is read only after opening, so it reflects the
	 * document's actual contents.
	 */
	public final void prepareDocument(final ISoeContext context) {
		// open document and basics
		openDocument(mxdFilePath);
		fMapCount = mapDocument.getMapCount();

		// mxd info
		final IDocumentInfo mapDocInfo = (IDocumentInfo) mapDocument;
		mapDocInfo.setAuthor("soecomm_handler");
		mapDocInfo.setCategory("-");
		// The subclass supplies the comment text, which records generation time and paths; the
		// other fields get fixed placeholder values.
		mapDocInfo.setComments(describeDocument());
		mapDocInfo.setDocumentTitle("-");
		mapDocInfo.setHyperlinkBase("-");
		mapDocInfo.setKeywords("-");
		mapDocInfo.setSubject("-");
	}

	/**
	 * A map matches when its name equals mapName ignoring case, or starts with mapName plus an
	 * underscore (case-sensitive). Auto-extent maps tagged in pass 1 are excluded. For mapName
	 * "Main", "main" and "Main_2" match while "Mainland" does not.
	 */
	private static boolean isTargetMap(final IMap map, final String mapName) {
		return (map.getName().equalsIgnoreCase(mapName) || map.getName().startsWith(mapName + "_"))
				&& !map.getDescription().equals("autoextent_token");
	}

	/**
	 * Description tag that marks the chosen map, so the page-layout pass can tell it apart from
	 * other frames that also match the name.
	 */
	private static String selectedMapTag(final String mapName) {
		return String.format("selected_map_%s", mapName);
	}

	/**
	 * Selects the data frame named by the request, configures it and fills it with the request's
	 * fragments, then returns its name and layer list. It throws when no frame matches the name.
	 * All fragments stay registered under mapName until saveAndClose releases them.
	 */
	public final Type_Dataframe_Reference assembleMap(final Type_Map_Assemble mapAssemble, final ISoeContext context) {
		// log
		context.getLog().debug(ELogCategory.MAP, "mxd generator, fetching map for map assembly...");

		// create shared properties
		final String mapName = mapAssemble.getMap();

		// - find map - flag pass 1 auto extent maps -
		for (int i = 0; i < fMapCount; i++) {
			// get map
			final IMap map = mapDocument.getMap(i);

			// set auto extent maps
			final IMapAutoExtentOptions mapAutoExtent = (IMapAutoExtentOptions) map;
			// Auto-extent (locator) maps are tagged here so isTargetMap never picks them, even
			// when their name would match.
			if (mapAutoExtent.getAutoExtentMap() != null) {
				mapAutoExtent.getAutoExtentMap().setDescription("autoextent_token");
			}
		}

		// find map
		{
			// Fails early when no candidate exists, so the later passes can assume at least one
			// map matches.
			boolean mapHasBeenFound = false;
			for (int i = 0; i < fMapCount; i++) {
				final IMap map = mapDocument.getMap(i);
				if (isTargetMap(map, mapName)) {
					mapHasBeenFound = true;
					break;
				}
			}

			// ensure map found
			if (!mapHasBeenFound) {
				final String errMsg = StringUtil.getMessage("failed to retrieve required map from mapDocument (map: %s)",
						mapName);
				throw context.getUncheckedException(null, ELogCode.ERROR_MXD, errMsg);
			}
		}

		// - find map - flag pass 2 appropriate labelling engine -
		IMap map = null;
		{
			// Preferred choice is a matching map whose labelling engine UUID equals the requested
			// one (ignoring case); it is renamed to the exact mapName and tagged as selected.
			if (mapAssemble.getLabelling_Engine() != null) {
				for (int i = 0; i < fMapCount; i++) {
					final IMap currentMap = mapDocument.getMap(i);
					if (isTargetMap(currentMap, mapName)) {
						final IAnnotateMap annotationEngine = currentMap.getAnnotationEngine();
						final Type_Labelling_Engine labellingEngine = Converters.toLabellingEngine(annotationEngine,
								context);
						if (labellingEngine.getUuid().equalsIgnoreCase(mapAssemble.getLabelling_Engine().getUuid())) {
							currentMap.setName(mapName);
							currentMap.setDescription(selectedMapTag(mapName));
							map = currentMap;
							break;
						}
					}
				}
			}
		}

		// - find map - flag pass 3 alternative -
		// pickup a default map if an appropriate map was not found in pass 2
		if (map == null) {
			// Fallback when no engine was requested or none matched: the first matching map in
			// document order is taken, renamed and tagged the same way.
			for (int i = 0; i < fMapCount; i++) {
				final IMap currentMap = mapDocument.getMap(i);
				if (isTargetMap(currentMap, mapName)) {
					currentMap.setName(mapName);
					currentMap.setDescription(selectedMapTag(mapName));
					map = currentMap;
					break;
				}
			}
		}

		// flag rotate labelling with dataframe (on the map picked by pass 2 or 3)
		{
			// Only applied when the request sets the flag explicitly; a failure is logged as a
			// warning and assembly carries on.
			if (mapAssemble.getLabelling_Engine() != null
					&& mapAssemble.getLabelling_Engine().isRotate_Labels_With_Dataframe() != null) {
				final boolean engineRotateLabelsWithDf = mapAssemble.getLabelling_Engine()
						.isRotate_Labels_With_Dataframe();

				// apply the rotation flag, failures are only logged as warnings
				String mapName_ = "NA";
				try {
					mapName_ = map.getName();

					final IMapOverposter overpost = (IMapOverposter) map;
					final IOverposterProperties overposterProperties = overpost.getOverposterProperties();
					if (overposterProperties instanceof IOverposterOptions) {
						final IOverposterOptions options_ = (IOverposterOptions) overposterProperties;
						options_.setRotateLabelWithDataFrame(engineRotateLabelsWithDf);
					}
				} catch (final Exception ex) {
					final String errMsg_ = "failed to apply the rotate-label-with-dataframe property (map name: %s)";
					final RuntimeException exCUE_ = context.getUncheckedException(ex, ELogCode.ERROR_MXD, errMsg_,
							mapName_);
					context.getLog().warn(ELogCategory.MAP, exCUE_);
				}
			}
		}

		// handle common problem
		if (true) {
			// find and update PageLayoutHost
			final IPageLayout pageLayout = mapDocument.getPageLayout();
			// The page layout's graphics container holds one frame element per data frame, which
			// is how duplicate frames are found.
			final IActiveView pageLayoutHost = (IActiveView) pageLayout;

			// get graphics container Elements-Iterator
			final IGraphicsContainer elements = pageLayoutHost.getGraphicsContainer();

			// check for graphics out of bounds
			{
				// discover PageLayoutHost (element view) origin
				final IEnvelope pageLayoutHostViewEnvelope = pageLayoutHost.getExtent();
				final double pageLayoutHostViewXmin = pageLayoutHostViewEnvelope.getXMin();
				final double pageLayoutHostViewYmin = pageLayoutHostViewEnvelope.getYMin();

				// secure shared properties
				final String map_name = mapName;
				final Type_Labelling_Engine labelling_engine = mapAssemble.getLabelling_Engine();
				final String map_name_selected = selectedMapTag(map_name);

				// iterate to find associated map
				IElement element;
				// Walks all page elements and acts only on map frames whose map matches the name
				// but is not the one tagged as selected.
				while ((element = elements.next()) != null) {
					// handle map frame elements only
					if (!(element instanceof IMapFrame)) {
						continue;
					}

					// handle elements with the associated map name only
					final IMapFrame mapFrame = (IMapFrame) element;
					final IMap map_ = mapFrame.getMap();

					// Competing frames are renamed to unused_<name>, so only the selected map
					// keeps mapName, and later lookups by that name find the selected map alone.
					if (!isTargetMap(map_, map_name)) {
						continue;
					}

					// skip selected map
					if (map_.getDescription().equals(map_name_selected)) {
						continue;
					}

					// rename map to secure MxD integrity
					map_.setName(String.format("unused_%s", map_name));
					map_.setDescription(String.format(
							"this map (original name: %s) has been renamed to avoid redundancy. "
									+ "another map with the same name has been picked for content "
									+ "assembly because it is using a labelling engine (%s) better "
									+ "suited for the contents to be assembled",
							map_name, labelling_engine != null ? labelling_engine.getName() : "NA"));

					// move element off the page (left of the PageLayoutHost origin)
					{
						// A 5 by 5 box placed left of the layout origin; with origin (0, 0) it
						// spans x -6 to -1 and y 0 to 5, which moves the frame off the printed
						// page.
						final IEnvelope geometry = (IEnvelope) context.createObject(IEnvelope.class, Envelope.class);
						geometry.setXMin(pageLayoutHostViewXmin - 6);
						geometry.setYMin(pageLayoutHostViewYmin + 0);
						geometry.setXMax(pageLayoutHostViewXmin - 1);
						geometry.setYMax(pageLayoutHostViewYmin + 5);
						element.setGeometry(geometry);
					}
				}
				// Rewinds the container's iterator so that later readers start from the first
				// element.
				elements.reset();
			}
		}

		// configure map (auto extent with mode token)
		final IMap autoExtentMap;
		{
			context.getLog().debug(ELogCategory.MAP, "mxd generator, got map (%s), "
					+ "checking for associated auto extent map...", mapName);
			final IMapAutoExtentOptions mapAutoExtent = (IMapAutoExtentOptions) map;

			// get auto extent map
			autoExtentMap = mapAutoExtent.getAutoExtentMap();
			if (autoExtentMap != null) {
				context.getLog().debug(ELogCategory.MAP, "mxd generator, got auto extent map (%s), "
						+ "checking for reference scale...", autoExtentMap.getName());
			} else {
				context.getLog().debug(ELogCategory.MAP, "mxd generator, "
						+ "no auto extent map found, checking for reference scale...");
			}

			// get/apply reference scale
			if (mapAssemble.getReference_Scale() != null && mapAssemble.getReference_Scale() != 0D) {
				// A reference scale is set only when the request gives a value other than null and
				// other than 0.
				context.getLog().debug(ELogCategory.MAP, "mxd generator, "
						+ "applying reference scale (%s)...", mapAssemble.getReference_Scale());

				map.setReferenceScale(mapAssemble.getReference_Scale());
			} else {
				context.getLog().debug(ELogCategory.MAP, "mxd generator, no reference scale to be applied...");
			}
		}

		// set shared properties
		final Type_Spatial_Reference mapSpatialReference = mapAssemble.getMap_Sr();

		// set map spatial reference
		{
			// create spatial reference
			context.getLog().debug(ELogCategory.MAP,
					"mxd generator, creating spatial reference (conversion of json to arcobjects)...");

			final ISpatialReference ispatialreference_solo = Converters.toSpatialReference(mapSpatialReference,
					context);

			context.getLog().debug(ELogCategory.MAP,
					"mxd generator, got spatial reference, applying to map (%s)...", map.getName());
			// configure map
			map.setSpatialReferenceLocked(false);
			// Unlocking comes first so that the new reference is accepted; the same object is
			// assigned to the auto-extent map below.
			map.setSpatialReferenceByRef(ispatialreference_solo);

			// configure auto extent map
			if (autoExtentMap != null) {
				autoExtentMap.setSpatialReferenceLocked(false);
				autoExtentMap.setSpatialReferenceByRef(ispatialreference_solo);
			}
		}

		// GEOTRANSFORMATIONS (APPLY TO LOCAL MAP)
		final List<IGeoTransformation> geotransformations = new ArrayList<IGeoTransformation>();
		// Created before the try block so it can be returned after the finally cleanup has run.
		final Type_Dataframe_Reference mapRef = new Type_Dataframe_Reference();
		// the default geotransformations are removed again, also when a later step fails
		try {
			// Each converted transformation is set in both directions on two sets: the map's own
			// set, which stays with the document, and the environment defaults, which the finally
			// block removes again. A transformation that converts to null is skipped and never
			// tracked.
			if (true) {
				// secure shared properties
				final List<Type_Geotransformation_Syn> map_geo_transformations = mapAssemble.getTransformations();

				// log
				context.getLog().debug(ELogCategory.MAP, "mxd generator, checking for geotransformations...");

				// only process when necessary
				if (!map_geo_transformations.isEmpty()) {
					// prepare spatial ref factory and dependencies
					final ISpatialReferenceFactory2 spatialReferenceFactory2 = (ISpatialReferenceFactory2) context
							.createObject(ISpatialReferenceFactory2.class, SpatialReferenceEnvironment.class);
					final IGeoTransformationOperationSet defaultGeoTransformationOperationSet = spatialReferenceFactory2
							.getGeoTransformationDefaults();
					final IMapGeographicTransformations mapGeographicTransformations = (IMapGeographicTransformations) map;
					final IGeoTransformationOperationSet mapGeoTransformationOperationSet = mapGeographicTransformations
							.getGeographicTransformations();

					// create geotransformations
					{
						context.getLog().debug(ELogCategory.MAP,
								"mxd generator, found geotransformations (count: %s), applying geotransformations...",
								map_geo_transformations.size());
						for (final Type_Geotransformation_Syn map_geo_transformation : map_geo_transformations) {
							final IGeoTransformation geoTransformation = GeoTransformationUtil
									.toGeoTransformation(map_geo_transformation, context);
							if (geoTransformation != null) {
								// add DEFAULT geoTransformation
								defaultGeoTransformationOperationSet.set(esriTransformDirection.esriTransformForward, geoTransformation);
								defaultGeoTransformationOperationSet.set(esriTransformDirection.esriTransformReverse, geoTransformation);

								// add MAP geoTransformation
								mapGeoTransformationOperationSet.set(esriTransformDirection.esriTransformForward, geoTransformation);
								mapGeoTransformationOperationSet.set(esriTransformDirection.esriTransformReverse, geoTransformation);

								geotransformations.add(geoTransformation);
							}
						}

						// reset the operation set enumerators
						defaultGeoTransformationOperationSet.reset();
						// Reset returns both operation sets' enumerators to the start after the
						// additions.
						mapGeoTransformationOperationSet.reset();
					}
				} else {
					context.getLog().debug(ELogCategory.MAP,
							"mxd generator, no geotransformations to be applied...");
				}
			}

			// ATTACH FRAGMENTS TO LAYERS (FOR DISPOSING DURING RELEASE)
			final List<FragmentLayerLoader> mapFragments = new ArrayList<FragmentLayerLoader>();
			{
				// secure shared properties
				final List<Type_Map_Fragment> fragments = mapAssemble.getMap_Fragments();

				// ensure that the transfers are indexed properly
				if (!fragmentsByMap.containsKey(mapName)) {
					// Fragments accumulate per map name across calls, so several assemblies into
					// one map are all released together in saveAndClose.
					fragmentsByMap.put(mapName, new ArrayList<FragmentLayerLoader>());
				}
				final List transfers = (List) fragmentsByMap.get(mapName);

				// create transfer objects
				{
					context.getLog().debug(ELogCategory.MAP,
							"mxd generator, creating map fragments (conversion of json to arcobjects)...");
					for (final Type_Map_Fragment fragment : fragments) {
						context.getLog().debug(ELogCategory.MAP,
								"mxd generator, creating map fragment (%s)...", fragment.getClass().getSimpleName());

						final MapFragment mapFragment;
						// There are four fragment kinds, each wrapped in its loader; markup also
						// receives the request's map spatial reference. Unknown kinds are logged
						// and left out.
						if (fragment instanceof Type_Map_Fragment_Layer_Base64) {
							mapFragment = new Base64LayerFragment((Type_Map_Fragment_Layer_Base64) fragment, context);
						} else if (fragment instanceof Type_Map_Fragment_Layer_Transfer) {
							mapFragment = new LayerTransferFragment((Type_Map_Fragment_Layer_Transfer) fragment, context);
						} else if (fragment instanceof Type_Map_Fragment_Raster) {
							mapFragment = new RasterFragment((Type_Map_Fragment_Raster) fragment, context);
						} else if (fragment instanceof Type_Map_Fragment_Markup) {
							mapFragment = new MarkupFragment(LegacyIntEnum.MODE_SECOND, (Type_Map_Fragment_Markup) fragment,
									mapSpatialReference, context);
						} else {
							mapFragment = null;
						}

						if (mapFragment != null) {
							context.getLog().debug(ELogCategory.MAP, "mxd generator, got map fragment...");
							transfers.add(mapFragment);
							mapFragments.add(mapFragment);
						} else {
							context.getLog().debug(ELogCategory.MAP,
									"mxd generator, could not convert map fragment...");
						}
					}
				}
			}

			// ATTACH LAYERS TO MAP (this call's fragments; all stored ones are released at the end)
			{
				context.getLog().debug(ELogCategory.MAP,
						"mxd generator, iterating map fragments for layer retrieval...");

				// cast layers - fragment system (property) will govern order layers
				// are added to map
				final List<ILayer> mapLayers = new ArrayList<ILayer>();
				// Reversed order is used because each addLayer puts the new layer on top, which leaves
				// the first fragment as the top layer.
				Collections.reverse(mapFragments);
				// Every layer is loaded and configured before any is added, so a load failure
				// leaves the map without any of this call's layers.
				for (final FragmentLayerLoader mapFragment : mapFragments) {
					// load layer from transfer fragment
					context.getLog().debug(ELogCategory.MAP,
							"mxd generator, fetching layer from map fragment (%s)...", mapFragment.getClass().getSimpleName());
					final ILayer layer = mapFragment.loadLayer(context);

					// apply properties
					context.getLog().debug(ELogCategory.MAP,
							"mxd generator, got layer, checking for min/max scale and transparency...");
					final Type_Map_Fragment fragment = mapFragment.getFragment();
					// Minimum and maximum scale and transparency are set only when the fragment
					// provides them; transparency also requires the layer to support effects.
					if (fragment.getMinScale() != null) {
						layer.setMinimumScale(fragment.getMinScale());
					}
					if (fragment.getMaxScale() != null) {
						layer.setMaximumScale(fragment.getMaxScale());
					}
					if (fragment.getTransparency() != null && layer instanceof ILayerEffects) {
						((ILayerEffects) layer).setTransparency(fragment.getTransparency().shortValue());
					}

					// award
					mapLayers.add(layer);
				}
				// Because the list was reversed, the first fragment is added last and ends up at
				// the top of the table of contents.
				for (ILayer mapLayer : mapLayers) {
					context.getLog().debug(ELogCategory.MAP,
							"mxd generator, scales and transparency applied, adding layer to map...");
					map.addLayer(mapLayer);

					// double add (when using auto extent map)
					if (autoExtentMap != null) {
						// The same layer instance goes into the auto-extent map too, so the
						// locator view shows the same content.
						autoExtentMap.addLayer(mapLayer);
					}
					context.getLog().debug(ELogCategory.MAP, "mxd generator, layer added...");
				}
			}

			// SET MAP EXTENT
			context.getLog().debug(ELogCategory.MAP, "mxd generator, checking for map extent...");

			if (mapAssemble.getMap_Extent() != null) {
				// create object
				context.getLog().debug(ELogCategory.MAP,
						"mxd generator, creating map extent (conversion of json to arcobjects)...");

				// set shared properties
				final Type_Envelope mapExtentJson = mapAssemble.getMap_Extent();

				IEnvelope extentNative = Converters.toEnvelope(mapExtentJson, context);

				// apply to map
				if (autoExtentMap != null) {
					// With a locator map, the extent becomes that map's auto-extent bounds and
					// type; without one, it is set directly on the selected map's view.
					context.getLog().debug(ELogCategory.MAP,
							"mxd generator, applying map extent to auto extent map...");
					((IMapAutoExtentOptions) autoExtentMap).setAutoExtentBounds(extentNative);
					((IMapAutoExtentOptions) autoExtentMap).setAutoExtentType(2);
				} else {
					context.getLog().debug(ELogCategory.MAP, "mxd generator, applying map extent to map...");
					((IActiveView) map).setExtent(extentNative);
				}
			} else {
				context.getLog().debug(ELogCategory.MAP, "mxd generator, no map extent to be applied...");
			}

			// CREATE RESPONSE
			context.getLog().debug(ELogCategory.MAP, "mxd generator, creating response...");

			// The name read here is mapName, since pass 2 or 3 renamed the chosen map to it.
			mapRef.setName(map.getName());

			final MapContext mapContext = ContextFactory.forMap(String.format("assembly (map: %s)", map.getName()));
			final MapLayerSource mapLayerSource = new MapLayerSource(mapContext, map, context);
			// Layers are read back from the map, so the response also lists layers the document
			// already had; entries that convert to null are left out.
			for (final PlainLayer plainLayer : mapLayerSource.getLayers()) {
				final Type_Layer_Info_Syn plainLayer_syn = plainLayer.toLayerInfo(false);
				if (plainLayer_syn != null) {
					mapRef.getLayers().add(plainLayer_syn);
				}
			}
		} finally {
			// remove default GEOTRANSFORMATIONS
			if (true && !geotransformations.isEmpty()) {
				// prepare spatial ref factory and dependencies
				final ISpatialReferenceFactory2 spatialReferenceFactory2 = (ISpatialReferenceFactory2) context
						.createObject(ISpatialReferenceFactory2.class, SpatialReferenceEnvironment.class);
				final IGeoTransformationOperationSet defaultGeoTransformationOperationSet = spatialReferenceFactory2
						.getGeoTransformationDefaults();

				// remove geotransformations
				context.getLog().debug(ELogCategory.MAP, "mxd generator, resetting geotransformations...");
				// Only the default set is cleaned up; the map's own set keeps the transformations,
				// so they are saved with the document.
				for (int i = 0; i < geotransformations.size(); i++) {
					// get GeoTransformation
					final IGeoTransformation geoTransformation = geotransformations.get(i);

					// remove DEFAULT geoTransformation
					defaultGeoTransformationOperationSet.remove(esriTransformDirection.esriTransformForward, geoTransformation);
					defaultGeoTransformationOperationSet.remove(esriTransformDirection.esriTransformReverse, geoTransformation);
				}

				// reset the operation set enumerator
				defaultGeoTransformationOperationSet.reset();
			}
		}

		// log
		context.getLog().debug(ELogCategory.MAP, "mxd generator, done...");

		// Reached only once the try block has completed and the cleanup has run; on an exception
		// the cleanup still runs and the exception propagates.
		return mapRef;
	}

	/**
	 * Writes the document, closes it, and then releases the fragments of every map assembled in
	 * this session, so they are released only after the file is written.
	 */
	public final void saveAndClose(final ISoeContext context) {
		saveDocument(mxdFilePath);

		// release mapDocument
		mapDocument.close();

		// release fragment layers
		for (final Object objectFragment : fragmentsByMap.values()) {
			// Each stored value is a list of FragmentLayerLoader, as added in assembleMap.
			final List fragments = (List) objectFragment;
			for (final Object object : fragments) {
				final FragmentLayerLoader fragment = (FragmentLayerLoader) object;
				fragment.release(context);
			}
		}
	}

	// abstract
	protected abstract String describeDocument();

	/**
	 * Receives the generated output path; a subclass may open that path or a different file.
	 */
	protected abstract void openDocument(String mxdFilePath);

	/**
	 * Receives the generated output path as the location to write the result to.
	 */
	protected abstract void saveDocument(String mxdFilePath);
}
