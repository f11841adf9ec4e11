// Stand-in for the GIS host: a map service over one map document (none: an empty map) and an output directory.
package com.esri.arcgis.carto;

import com.esri.arcgis.interop.AutomationException;
import com.esri.arcgis.server.IServerObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MapServer implements IServerObject, IMapServer, IMapServerInit, IMapServerDataAccess, IMapServerObjects {

    private final String documentPath;
    private final String physicalOutputDirectory;
    private final MapDocument document = new MapDocument();

    public MapServer(String documentPath, String physicalOutputDirectory) {
        this.documentPath = documentPath;
        this.physicalOutputDirectory = physicalOutputDirectory.endsWith(File.separator)
                ? physicalOutputDirectory : physicalOutputDirectory + File.separator;
        if (documentPath == null) {
            document.esri_new(null);
        } else {
            document.open(documentPath, null);
        }
    }

    /**
     * standin.SoeHost serves the output directory under /output/.
     */
    @Override
    public String getVirtualOutputDirectory() {
        // A fixed path here, unlike ArcGIS Server, where the virtual output directory is the one
        // set up for the service.
        return "/output/";
    }

    @Override
    public String getPhysicalOutputDirectory() {
        return physicalOutputDirectory;
    }

    @Override
    public String getFilePath() {
        return documentPath;
    }

    @Override
    public String getDefaultMapName() {
        return document.getMap(0).getName();
    }

    /**
     * The layers get ids in table-of-contents order, depth first; the standalone tables the ids
     * after them.
     */
    @Override
    public IMapServerInfo getServerInfo(String mapName) {
        List<IMapLayerInfo> infos = layerInfos(getMap(mapName));
        IStandaloneTableCollection tables = (IStandaloneTableCollection) getMap(mapName);
        return new IMapServerInfo3() {
            @Override
            public IMapLayerInfos getMapLayerInfos() {
                return new IMapLayerInfos() {
                    @Override
                    public int getCount() {
                        return infos.size();
                    }

                    @Override
                    public IMapLayerInfo getElement(int index) {
                        return infos.get(index);
                    }
                };
            }

            @Override
            public IStandaloneTableInfos getStandaloneTableInfos() {
                return new IStandaloneTableInfos() {
                    @Override
                    public int getCount() {
                        return tables.getStandaloneTableCount();
                    }

                    @Override
                    public IStandaloneTableInfo getElement(int index) {
                        return new IStandaloneTableInfo() {
                            @Override
                            public int getID() {
                                return infos.size() + index;
                            }

                            @Override
                            public String getName() {
                                return tables.getStandaloneTable(index).getName();
                            }
                        };
                    }
                };
            }
        };
    }

    /**
     * @return the table of the standalone table with that id
     */
    @Override
    public Object getDataSource(String mapName, int id) {
        IStandaloneTableCollection tables = (IStandaloneTableCollection) getMap(mapName);
        int index = id - layerInfos(getMap(mapName)).size();
        if (index < 0 || index >= tables.getStandaloneTableCount()) {
            throw new AutomationException("no standalone table " + id + " in " + mapName);
        }
        return tables.getStandaloneTable(index).getTable();
    }

    private static List<IMapLayerInfo> layerInfos(IMap map) {
        List<IMapLayerInfo> infos = new ArrayList<>();
        for (int i = 0; i < map.getLayerCount(); i++) {
            addInfos(map.getLayer(i), infos);
        }
        return infos;
    }

    /**
     * Draws the description's custom graphics (the stand-in draws no layers); an image returned
     * as a URL is a file in the output directory.
     */
    @Override
    public IMapImage exportMapImage(IMapDescription description, IImageDescription imageDescription) {
        MapImage image = new MapImage((MapDescription) description, (ImageDescription) imageDescription);
        if (((ImageType) ((ImageDescription) imageDescription).getType()).getReturnType() == 0) {
            image.writeTo(physicalOutputDirectory, getVirtualOutputDirectory());
        }
        return image;
    }

    private static void addInfos(ILayer layer, List<IMapLayerInfo> infos) {
        int id = infos.size();
        infos.add(new IMapLayerInfo() {
            @Override
            public int getID() {
                return id;
            }

            @Override
            public String getName() {
                return layer.getName();
            }
        });
        if (layer instanceof ICompositeLayer) {
            for (int i = 0; i < ((ICompositeLayer) layer).getCount(); i++) {
                addInfos(((ICompositeLayer) layer).getLayer(i), infos);
            }
        }
    }

    @Override
    public IMap getMap(String mapName) {
        for (int i = 0; i < document.getMapCount(); i++) {
            if (document.getMap(i).getName().equals(mapName)) {
                return document.getMap(i);
            }
        }
        return null;
    }
}
