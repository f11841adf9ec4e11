/*
 * Describes one raster source by name and type, together with its related raster, aux, world,
 * source and projection files and a profile string. initSpatialReference chooses the spatial
 * reference once and holds it through a context object reference. It must run before
 * getSpatialReference or hasKnownCoordinateSystem, since the reference field is null until then
 * and either call would fail. hasKnownCoordinateSystem later reads that choice back.
 */
package com.tormerel.data.sync;

import com.esri.arcgis.geometry.ISpatialReference;
import com.esri.arcgis.geometry.ISpatialReferenceFactory;
import com.esri.arcgis.geometry.SpatialReferenceEnvironment;
import com.esri.arcgis.geometry.UnknownCoordinateSystem;
import com.tormerel.handler.IObjectReference;
import com.tormerel.handler.ISoeContext;

import java.io.File;

public final class RasterSourceDescriptor {
    
    private final String name;
    private final SourceType type;
    private final String safeName;
    private File rasterFile;
    private File auxFile;
    private File prjFile;
    private File sourceFile;
    private File worldFile;
    private String profile;
    private IObjectReference spatialReference;
    private boolean referenceless;
    
    public RasterSourceDescriptor(String name, SourceType type) {
        this.name = name;
        this.type = type;
        // Hyphens become underscores, e.g. "north-area" becomes "north_area"; a null name fails
        // here.
        this.safeName = name.replace("-", "_");
    }
    public final ISpatialReference getSpatialReference() {
        return (ISpatialReference)spatialReference.get();
    }
    public final String getSafeName() {
        return safeName;
    }
    public final void setRasterFile(File rasterFile) {
        this.rasterFile = rasterFile;
    }
    public final File getRasterFile() {
        return rasterFile;
    }
    public final void setAuxFile(File auxFile) {
        this.auxFile = auxFile;
    }
    public final File getAuxFile() {
        return auxFile;
    }
    public final File getSourceFile() {
        return sourceFile;
    }
    public final File getWorldFile() {
        return worldFile;
    }
    public final void setWorldFile(File worldFile) {
        this.worldFile = worldFile;
    }
    public final void setProfile(String profile) {
        this.profile = profile;
    }
    public final String getProfile() {
        return profile;
    }
    
    public final boolean isGrid() {
        return type == SourceType.GRID;
    }
    public final boolean hasSourceFile() {
        return sourceFile != null;
    }
    public final boolean hasWorldFile() {
        return worldFile != null;
    }
    public final boolean hasAuxFile() {
        return auxFile != null;
    }
    /**
     * Precedence runs from an explicit reference, to a source file (stored, with an unknown
     * coordinate system), to a projection file (stored and parsed through a
     * SpatialReferenceEnvironment factory), to a TIF or TIFF type (marked referenceless, with no
     * reference). Anything else gets an unknown coordinate system. Only the first matching input
     * is recorded, so passing both a source file and a projection file keeps only the source file.
     */
    public final void initSpatialReference(ISpatialReference spatialReference,
            File sourceFile, File prjFile, ISoeContext context) {
        ISpatialReference sref = null;
        if (spatialReference != null) {
            sref = spatialReference;
        } else if (sourceFile != null) {
            this.sourceFile = sourceFile;
            sref = (ISpatialReference)context.createObject(ISpatialReference.class,
                    UnknownCoordinateSystem.class);
        } else if (prjFile != null) {
            this.prjFile = prjFile;
            ISpatialReferenceFactory sr_factory = (ISpatialReferenceFactory)context.createObject(ISpatialReferenceFactory.class, SpatialReferenceEnvironment.class);
            sref = sr_factory.createESRISpatialReferenceFromPRJFile(prjFile.getPath());
        } else if (type == SourceType.TIF || type == SourceType.TIFF) {
            referenceless = true;
            sref = null;
        } else {
            sref = (ISpatialReference)context.createObject(ISpatialReference.class,
                    UnknownCoordinateSystem.class);
        }
        
        this.spatialReference = context.getObjectReference(sref);
    }
    public final boolean isReferenceless() {
        return referenceless;
    }
    /**
     * Returns false only for a non-grid source with no source file that is not referenceless and
     * whose reference resolves to an UnknownCoordinateSystem. A grid, a source that has a source
     * file, or a referenceless TIF therefore always counts as known. For those, the reference is
     * never read.
     */
    public final boolean hasKnownCoordinateSystem() {
        if (!isGrid() && sourceFile == null && !referenceless 
                && spatialReference.get() instanceof UnknownCoordinateSystem) {
            return false;
        }
        return true;
    }
    
}
