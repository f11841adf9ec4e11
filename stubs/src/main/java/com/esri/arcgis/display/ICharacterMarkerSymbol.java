// Stand-in for the GIS host: a marker drawn from a font character.
package com.esri.arcgis.display;

public interface ICharacterMarkerSymbol extends IMarkerSymbol {
}
