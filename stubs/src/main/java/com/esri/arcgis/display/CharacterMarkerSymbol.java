// Stand-in for the GIS host: a marker drawn from a font character.
package com.esri.arcgis.display;

public class CharacterMarkerSymbol extends MarkerSymbol implements ICharacterMarkerSymbol {
}
