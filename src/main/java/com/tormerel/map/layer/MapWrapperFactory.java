/*
 * Caches one map wrapper per service and map name. A cached wrapper is replaced when the
 * modification time of its map document changes. getDefaultMapWrapper serves the service's own
 * default map. getMapWrapper finds another service's document by walking the arcgisinput folder
 * above this service's own document. It reuses the server's map when that document is this
 * service's own, and otherwise opens the document and picks the map by name. Each lookup goes
 * through cached, which also counts accesses.
 */
package com.tormerel.map.layer;

import com.esri.arcgis.carto.IMap;
import com.esri.arcgis.carto.IMapDocument;
import com.esri.arcgis.carto.IMapServer;
import com.esri.arcgis.carto.IMapServerInit;
import com.esri.arcgis.carto.IMapServerObjects;
import com.esri.arcgis.carto.MapDocument;
import com.tormerel.handler.ISoeContext;
import com.tormerel.log.ELogCode;
import com.tormerel.util.ServiceNameExtractor;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

/**
 * Map wrappers cached per service and map; a wrapper is renewed when its map document changes.
 * Services are named as the server layout names them: ".../arcgisinput/folder/service.MapServer/..."
 * holds the map document of "folder/service".
 */
public final class MapWrapperFactory {

    /**
     * Keyed by "serviceName|mapName". It is touched only inside synchronized static methods, so
     * the class lock guards it.
     */
    private static final Map<String, MapWrapper> WRAPPERS = new HashMap<>();

    /**
     * A null document, a service over an empty map, gives 0, so such wrappers are never renewed. A
     * document that cannot be read fails the lookup with an UncheckedIOException.
     */
    private static long lastModified(String document) {
        try {
            return document == null ? 0 : Files.getLastModifiedTime(Paths.get(document)).toMillis();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String serviceNameOf(String document) {
        // Forward slashes are turned into backslashes before the service name is extracted, so
        // both separator styles yield the same name.
        return document == null ? null : ServiceNameExtractor.extractServiceName(document.replace('/', '\\'));
    }

    /**
     * Synchronized so that lookup, staleness check, replacement and access count happen as one
     * step. A null service name still builds a key, "null|mapName", by string concatenation.
     */
    private static synchronized MapWrapper cached(ISoeContext context, String serviceName, String mapName, String document, IMap map) {
        String key = serviceName + "|" + mapName;
        long modified = lastModified(document);
        MapWrapper wrapper = WRAPPERS.get(key);
        if (wrapper == null || wrapper.getLastModified() != modified) {
            wrapper = new MapWrapper(map, context, mapName, serviceName, document, modified);
            WRAPPERS.put(key, wrapper);
        }
        wrapper.incrementAccessCount();
        return wrapper;
    }

    /**
     * @return the wrappers in the cache
     */
    public static synchronized List<MapWrapper> getMapWrappers() {
        return new ArrayList<>(WRAPPERS.values());
    }

    /**
     * @return the wrapper of the default map of this service
     */
    public static MapWrapper getDefaultMapWrapper(ISoeContext context) {
        Object server = context.getServerObject();
        String mapName = ((IMapServer) server).getDefaultMapName();
        String document = forDefaultMap(context);
        return cached(context, serviceNameOf(document), mapName, document, ((IMapServerObjects) server).getMap(mapName));
    }

    /**
     * @param mapName the map of the service's document; null for its first map
     * @return the wrapper of the map of another service of this server
     */
    public static MapWrapper getMapWrapper(ISoeContext context, String serviceName, String mapName) {
        String document = forService(context, serviceName);
        // Paths are compared as exact strings. A match means the service is this one, so its live
        // map objects are used instead of opening the file again.
        if (document.equals(forDefaultMap(context))) {
            Object server = context.getServerObject();
            String name = mapName == null ? ((IMapServer) server).getDefaultMapName() : mapName;
            IMap map = ((IMapServerObjects) server).getMap(name);
            if (map != null) {
                return cached(context, serviceName, name, document, map);
            }
            // The message shows the requested name, which is null when the default map was asked
            // for.
            throw context.getUncheckedException(null, ELogCode.ERROR_MXD, "no map %s in the map document of service %s", mapName, serviceName);
        }
        // Another service's document is opened as a new MapDocument object, with no password.
        IMapDocument mapDocument = (IMapDocument) context.createObject(IMapDocument.class, MapDocument.class);
        mapDocument.open(document, null);
        for (int i = 0; i < mapDocument.getMapCount(); i++) {
            IMap map = mapDocument.getMap(i);
            // A null map name takes the document's first map; otherwise the first map whose name
            // matches exactly.
            if (mapName == null || mapName.equals(map.getName())) {
                return cached(context, serviceName, map.getName(), document, map);
            }
        }
        throw context.getUncheckedException(null, ELogCode.ERROR_MXD, "no map %s in the map document of service %s", mapName, serviceName);
    }

    /**
     * @return the map document of the named service of this server
     */
    public static String forService(ISoeContext context, String serviceName) {
        String own = forDefaultMap(context);
        // Climbs from this service's own document to the nearest ancestor folder named
        // arcgisinput, ignoring case. With no own document or no such folder, nothing is searched
        // and the final exception is thrown.
        Path input = own == null ? null : Paths.get(own).toAbsolutePath();
        while (input != null && !"arcgisinput".equalsIgnoreCase(String.valueOf(input.getFileName()))) {
            input = input.getParent();
        }
        if (input != null) {
            // The walk covers the whole tree below arcgisinput and is closed by
            // try-with-resources. The first .mxd file, extension case ignored, whose extracted
            // service name equals the requested one is taken.
            try (Stream<Path> files = Files.walk(input)) {
                Optional<String> document = files.map(Path::toString)
                        .filter(p -> p.toLowerCase().endsWith(".mxd") && serviceName.equals(serviceNameOf(p))).findFirst();
                if (document.isPresent()) {
                    return document.get();
                }
            } catch (IOException e) {
                throw context.getUncheckedException(e, ELogCode.ERROR_MXD, "failed to search the map documents of %s", input);
            }
        }
        throw context.getUncheckedException(null, ELogCode.ERROR_MXD, "no map document for service %s", serviceName);
    }

    /**
     * @return the map document of this service, null for a service over an empty map
     */
    public static String forDefaultMap(ISoeContext context) {
        // The file path that the map server was initialised with.
        return ((IMapServerInit) context.getServerObject()).getFilePath();
    }
}
