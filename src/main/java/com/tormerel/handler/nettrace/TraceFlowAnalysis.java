/*
 * Runs one geometric network trace for an AnalysisDescription. It creates a trace-flow solver,
 * binds it to the network behind the referenced layer, adds junction and edge flags as origins and
 * any barriers, then solves according to the analysis type and option. The one-element enumeration
 * arrays it fills go to NettraceResultExtractor, which builds the AnalysisResult. Solver, network
 * class and result holders live in fields that each call to run replaces. Failures are logged and
 * rethrown, and "Done!" is logged on every exit.
 */
package com.tormerel.handler.nettrace;

import com.esri.arcgis.carto.IFeatureLayer;
import com.esri.arcgis.geodatabase.EnumNetEIDArray;
import com.esri.arcgis.geodatabase.IEnumNetEID;
import com.esri.arcgis.geodatabase.INetworkClass;
import com.esri.arcgis.geodatabase.INetworkClassProxy;
import com.esri.arcgis.networkanalysis.EdgeFlag;
import com.esri.arcgis.networkanalysis.IEdgeFlag;
import com.esri.arcgis.networkanalysis.IJunctionFlag;
import com.esri.arcgis.networkanalysis.INetFlag;
import com.esri.arcgis.networkanalysis.INetSolver;
import com.esri.arcgis.networkanalysis.ITraceFlowSolverGEN;
import com.esri.arcgis.networkanalysis.JunctionFlag;
import com.esri.arcgis.networkanalysis.TraceFlowSolver;
import com.tormerel.map.analysis.AnalysisDescription;
import com.tormerel.map.analysis.AnalysisOption;
import com.tormerel.map.analysis.AnalysisResult;
import com.tormerel.map.analysis.AnalysisType;
import com.tormerel.map.analysis.BarrierSpec;
import com.tormerel.handler.ISoeContext;
import com.tormerel.log.ELogCategory;
import com.tormerel.log.ELogCode;
import com.tormerel.map.layer.MapLayer;

/**
 * Traces flow from a selected location in the network. This class is not
 * thread-safe.
 */
public final class TraceFlowAnalysis
{
	private final ISoeContext context;
	private final AnalysisDescription request;

	/**
	 * Set during run; netSolver is the same object as traceFlowSolver, seen through INetSolver.
	 */
	private INetworkClass networkClass;
	private ITraceFlowSolverGEN traceFlowSolver;
	private INetSolver netSolver;
	/**
	 * One-element arrays passed to the solver as result holders and then handed unchanged to the
	 * extractor.
	 */
	private IEnumNetEID[] junctionEids;
	private IEnumNetEID[] edgeEids;

	public TraceFlowAnalysis(AnalysisDescription request, ISoeContext context)
	{
		this.request = request;
		this.context = context;
	}

	final AnalysisResult run()
	{
		try
		{
			// At least one junction or edge flag is required; the solver has no origin without
			// one. The exception is logged below and passed on to the caller.
			if(this.request.getJunctionFlags().isEmpty() && this.request.getEdgeFlags().isEmpty())
			{
				this.log("There are no flags (junction, edge) for the trace flow analysis!");
				throw new IllegalArgumentException("There are no flags (junction, edge) for the trace flow analysis!");
			}
			
			this.log("Setting up the geometric network and the traceflowsolver object");
			// The INetSolver cast on the next line relies on TraceFlowSolver implementing both
			// interfaces.
			this.traceFlowSolver = (ITraceFlowSolverGEN) this.context.createObject(ITraceFlowSolverGEN.class, TraceFlowSolver.class);
			this.netSolver = (INetSolver) this.traceFlowSolver;

			final int layerIndex = this.request.getLayerReference().getLayerIndex();
			
			final MapLayer layer = this.request.getLayerReference().getMap().getLayers().getLayer(layerIndex);

			// The referenced map layer must be a feature layer; otherwise this cast fails outside
			// the ClassCastException handler below.
			final IFeatureLayer geometricNetworkLayer = (IFeatureLayer) layer.getLayer(this.context);

			this.networkClass = null;
			try
			{
				// A ClassCastException from wrapping the feature class or reaching its network is
				// reported as an ERROR_DATA exception naming the layer.
				this.networkClass = new INetworkClassProxy(geometricNetworkLayer.getFeatureClass());
				this.netSolver.setSourceNetworkByRef(this.networkClass.getGeometricNetwork().getNetwork());
			}
			catch (final ClassCastException cce)
			{
				throw this.context.getUncheckedException(cce, ELogCode.ERROR_DATA,
						"Feature layer " + geometricNetworkLayer.getName() + " not part of a geometric network.");
			}
			
			if(this.request.getJunctionFlags().isEmpty())
			{
				this.log("There are no junction flags in the analysis");
			}
			else
			{
				this.log("Setting the junction flags: " + this.request.getJunctionFlags().size());
				final JunctionFlag[] junctionFlags = new JunctionFlag[this.request.getJunctionFlags().size()];
				for (int i = 0; i < this.request.getJunctionFlags().size(); i++)
				{
					// Each flag is registered with releaseLater so the context frees it later, not
					// this method.
					final INetFlag navFlag = (INetFlag) this.context.createObject(IJunctionFlag.class, JunctionFlag.class);
					this.context.releaseLater(navFlag);
					final BarrierSpec flagSpec = this.request.getJunctionFlags().get(i);
					navFlag.setUserClassID(flagSpec.getUserClassId());
					navFlag.setUserID(flagSpec.getUserId());
					// Flags are identified only by user class id and user id; the sub id is always
					// 0.
					navFlag.setUserSubID(0);
					junctionFlags[i] = (JunctionFlag) navFlag;
				}

				this.traceFlowSolver.putJunctionOrigins(junctionFlags);
			}

			if(this.request.getEdgeFlags().isEmpty())
			{
				this.log("There are no edge flags in the analysis");
			}
			else
			{
				this.log("Setting the edge flags: " + this.request.getEdgeFlags().size());
				final EdgeFlag[] edgeFlags = new EdgeFlag[this.request.getEdgeFlags().size()];
				for (int i = 0; i < this.request.getEdgeFlags().size(); i++)
				{
					final INetFlag navFlag = (INetFlag) this.context.createObject(IEdgeFlag.class, EdgeFlag.class);
					this.context.releaseLater(navFlag);
					final BarrierSpec flagSpec = this.request.getEdgeFlags().get(i);
					navFlag.setUserClassID(flagSpec.getUserClassId());
					navFlag.setUserID(flagSpec.getUserId());
					// Edge flags also carry a position along the edge, which is narrowed from
					// double to float before it is set.
					navFlag.setUserSubID(0);
					((IEdgeFlag) navFlag).setPosition((float) flagSpec.getPosition());
					edgeFlags[i] = (EdgeFlag) navFlag;
				}

				this.traceFlowSolver.putEdgeOrigins(edgeFlags);
			}
			
			if(this.request.getJunctionBarriers().isEmpty() && this.request.getEdgeBarriers().isEmpty())
			{
				this.log("There are no barriers (junction, edge) in the analysis");
			}
			else
			{
				// Barriers are built only when at least one junction or edge barrier exists, using
				// the geometric network resolved above.
				final BarrierSetBuilder barrierFiller = new BarrierSetBuilder(this.request, this.networkClass.getGeometricNetwork(), this.context);
				this.netSolver.setSelectionSetBarriersByRef(barrierFiller.createBarriers());
			}

			this.log("Solving");
			// Fresh empty enumerations are created on each run, so results from an earlier call
			// are not reused.
			this.junctionEids = new IEnumNetEID[] { (IEnumNetEID) this.context.createObject(IEnumNetEID.class, EnumNetEIDArray.class) };
			this.edgeEids = new IEnumNetEID[] { (IEnumNetEID) this.context.createObject(IEnumNetEID.class, EnumNetEIDArray.class) };

			final AnalysisType analysisType = this.request.getAnalysisType();
			final int selectedAnalysisDirection = this.request.getAnalysisOption();
			final int solverAnalysisDirection;
			// translate the selected option into the solver's flow elements argument
			if(selectedAnalysisDirection == AnalysisOption.EDGES)
			{
				// EDGES gives 1 and JUNCTIONS gives 0; any other option value gives 2.
				solverAnalysisDirection = 1;
			}
			else if(selectedAnalysisDirection == AnalysisOption.JUNCTIONS)
			{
				solverAnalysisDirection = 0;
			}
			else
			{
				solverAnalysisDirection = 2;
			}

			// Upstream and downstream traces switch off indeterminate-flow tracing first, while
			// FIND_CONNECTED leaves that setting as it is. An unsupported type only logs, so the
			// extractor then reads the empty enumerations.
			switch (analysisType)
			{
				case TRACE_DOWNSTREAM:
				case TRACE_UPSTREAM:
					this.traceFlowSolver.setTraceIndeterminateFlow(false);
					this.traceFlowSolver.findFlowElements(toSolverDirection(analysisType), solverAnalysisDirection, this.junctionEids, this.edgeEids);
					break;
				case FIND_CONNECTED:
					this.traceFlowSolver.findFlowElements(toSolverDirection(analysisType), solverAnalysisDirection, this.junctionEids, this.edgeEids);
					break;
				case FIND_DISCONNECTED:
					this.traceFlowSolver.findFlowUnreachedElements(toSolverDirection(analysisType), solverAnalysisDirection, this.junctionEids, this.edgeEids);
					break;
				default:
					this.log(String.format("Unsupported analysis type: %s.", analysisType));
			}

			final NettraceResultExtractor extractor = new NettraceResultExtractor(this.request, this.networkClass, this.junctionEids,
					this.edgeEids, this.context);
			return extractor.extractResults();
		}
		catch (final Exception ex)
		{
			// Rethrowing compiles without a throws clause because the try block can throw only
			// unchecked exceptions.
			this.log(String.format("Failed: %s", ex));
			throw ex;
		}
		finally
		{
			// Runs on success and on failure, after the failure message.
			this.log("Done!");
		}
	}

	// solver flow method for the analysis type
	private static int toSolverDirection(final AnalysisType analysisType)
	{
		// For example, TRACE_DOWNSTREAM maps to 1 and TRACE_UPSTREAM to 0, while FIND_CONNECTED
		// and FIND_DISCONNECTED both fall to 2.
		switch (analysisType)
		{
			case TRACE_DOWNSTREAM:
				return 1;
			case TRACE_UPSTREAM:
				return 0;
			default:
				return 2;
		}
	}

	private void log(final String message)
	{
		// Messages go out at fine level under the HANDLER category.
		this.context.getLog().fine(ELogCategory.HANDLER, message);
	}
}
