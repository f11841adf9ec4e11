/*
 * Creates a new, empty map document with a single standalone map for assembling content into. The
 * map gets a unique name, becomes the document's only content when opened, and saving writes the
 * document back in place.
 */
package com.tormerel.mxd;

import com.esri.arcgis.carto.IMap;
import com.esri.arcgis.carto.IMxdContents;
import com.esri.arcgis.carto.Map;
import com.tormerel.handler.ISoeContext;
import com.tormerel.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class NewMxdSession extends MxdSession {
    private final IMap map;

    public NewMxdSession(final ISoeContext context) {
	// base
	super(context);

	// extended
	this.map = (IMap) context.createObject(IMap.class, Map.class);

	// generate map name
	final String mapName = StringUtil.getMessage("%s_%s", "SYN_ASSEMBLED", StringUtil.createUID());
	// The name is SYN_ASSEMBLED_<uid>, so a request that assembles into this session must use
	// exactly that name; getMap gives callers access to it.
	this.map.setName(mapName);
    }

    @Override
    protected final String describeDocument() {
	return "generate date: " + new SimpleDateFormat().format(new Date()) + "\r\n"
		+ "generate path: " + getFilePath();
    }

    @Override
    protected final void openDocument(String mxdFilePath) {
	// Creates an empty document at the output path holding the standalone map, which assembleMap
	// then fills.
	mapDocument.esri_new(mxdFilePath);
	// The document is first created at the output path and then its contents are replaced by the
	// standalone map.
	mapDocument.replaceContents((IMxdContents) map);
    }

    public final IMap getMap() {
	return map;
    }

    @Override
    protected final void saveDocument(String mxdFilePath) {
	// save writes to the path the document was created at, which is the generated output path, so
	// the argument is not needed.
	mapDocument.save(false, false);
    }
    
}
