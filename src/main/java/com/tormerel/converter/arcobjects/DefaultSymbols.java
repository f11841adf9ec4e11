/*
 * Builds a default fill symbol by filling in symbol beans and converting them through Converters,
 * so each call makes a new ArcObjects symbol.
 */
package com.tormerel.converter.arcobjects;

import com.esri.arcgis.display.IFillSymbol;
import com.tormerel.comm.beans.esri.Enum_Sfs_Style;
import com.tormerel.comm.beans.esri.Enum_Sls_Style;
import com.tormerel.comm.beans.esri.Enum_Symbol_Type;
import com.tormerel.comm.beans.esri.Type_Symbol_Sfs;
import com.tormerel.comm.beans.esri.Type_Symbol_Sls;
import com.tormerel.converter.Converters;
import com.tormerel.handler.ISoeContext;

import java.util.Arrays;

public final class DefaultSymbols {

    private DefaultSymbols() {
    }

    /**
     * @return a hollow fill with a black outline, for outlines such as catalog footprints
     */
    public static IFillSymbol generateSymbol(ISoeContext ctx) {
        Type_Symbol_Sls outline = new Type_Symbol_Sls();
        outline.setType(Enum_Symbol_Type.ESRI_SLS);
        outline.setStyle(Enum_Sls_Style.ESRI_SLS_SOLID);
        outline.setWidth(1.0);
        // The outline is an ordinary bean nested in the fill bean, so the single call to
        // Converters.toFillSymbol converts both.
        outline.getColors().addAll(Arrays.asList(0, 0, 0));
        Type_Symbol_Sfs fill = new Type_Symbol_Sfs();
        fill.setType(Enum_Symbol_Type.ESRI_SFS);
        fill.setStyle(Enum_Sfs_Style.ESRI_SFS_NULL);
        fill.setOutline(outline);
        return Converters.toFillSymbol(fill, ctx);
    }
}
