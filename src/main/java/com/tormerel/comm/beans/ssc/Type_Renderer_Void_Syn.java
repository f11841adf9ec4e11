package com.tormerel.comm.beans.ssc;

import com.tormerel.comm.beans.esri.Type_Renderer;

/**
 * No renderer given: the layer gets a default symbology for its shape type
 */
public class Type_Renderer_Void_Syn extends Type_Renderer {
}
