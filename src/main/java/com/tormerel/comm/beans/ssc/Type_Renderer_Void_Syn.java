package com.tormerel.comm.beans.ssc;

import com.tormerel.comm.beans.esri.Type_Renderer;

/**
 * No renderer: the layer keeps its own
 */
public class Type_Renderer_Void_Syn extends Type_Renderer {
}
