/*
 * Converts picture marker symbols. Toward the host, the bean's image bytes and size are set on a
 * new symbol. Back to a bean, the bytes and size are copied and the content type is found through
 * ImageIO.
 */
package com.tormerel.converter;

import com.esri.arcgis.display.IPictureMarkerSymbol;
import com.esri.arcgis.display.PictureMarkerSymbol;
import com.tormerel.comm.beans.esri.Enum_Symbol_Type;
import com.tormerel.comm.beans.esri.Type_Symbol_Pms;
import com.tormerel.handler.ISoeContext;

import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * The content type of a host picture is that of the image format its bytes are in.
 */
class PictureMarkerSymbolConverter extends SymmetricConverter {

    PictureMarkerSymbolConverter() {
        super(IPictureMarkerSymbol.class, Type_Symbol_Pms.class);
    }

    IPictureMarkerSymbol toPictureMarkerSymbol(Type_Symbol_Pms bean, ISoeContext context) {
        try {
            IPictureMarkerSymbol symbol = (IPictureMarkerSymbol) context.createObject(IPictureMarkerSymbol.class, PictureMarkerSymbol.class);
            symbol.setPicture(bean.getImageData());
            symbol.setSize(bean.getSize());
            return symbol;
        } catch (Exception e) {
            throw reverseError(e);
        }
    }

    Type_Symbol_Pms toPictureMarkerSymbolBean(IPictureMarkerSymbol symbol, ISoeContext context) {
        // try-with-resources closes the image stream on every exit, the error path included.
        try (ImageInputStream input = ImageIO.createImageInputStream(new ByteArrayInputStream(symbol.getPicture()))) {
            // The first reader found for the bytes is used; if no reader recognises them, next()
            // throws and forwardError wraps the failure.
            ImageReader reader = ImageIO.getImageReaders(input).next();
            Type_Symbol_Pms bean = new Type_Symbol_Pms();
            bean.setType(Enum_Symbol_Type.ESRI_PMS);
            // The first MIME type that the reader's provider lists becomes the content type.
            bean.setContentType(reader.getOriginatingProvider().getMIMETypes()[0]);
            bean.setImageData(symbol.getPicture());
            bean.setSize(symbol.getSize());
            return bean;
        } catch (Exception e) {
            throw forwardError(e);
        }
    }

}
