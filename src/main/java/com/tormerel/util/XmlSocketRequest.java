package com.tormerel.util;

import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.tormerel.comm.xml.ENamespace;
import com.tormerel.handler.IContext;

import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * One request to an XML service over a socket: the XML of a bean is sent, the service answers
 * with one XML document and closes. Elements are named as the bean fields, in lower case; the
 * fields named in upper case (the messages) keep their names.
 */
public abstract class XmlSocketRequest {

    /**
     * Only fields are serialized, whatever their visibility; getters are ignored and null fields
     * are left out. Without wrappers, a list is written as repeated elements.
     */
    private static final ObjectMapper XML = XmlMapper.builder()
            .defaultUseWrapper(false)
            .visibility(PropertyAccessor.ALL, Visibility.NONE)
            .visibility(PropertyAccessor.FIELD, Visibility.ANY)
            .serializationInclusion(JsonInclude.Include.NON_NULL)
            .propertyNamingStrategy(new PropertyNamingStrategies.NamingBase() {
                @Override
                public String translate(String name) {
                    // For example, fieldName becomes fieldname, while REQ_DATA stays as it is.
                    return name.equals(name.toUpperCase()) ? name : name.toLowerCase();
                }
            })
            .build();

    private final String host;
    private final int port;
    private final Object data;
    private final IContext ctx;

    /**
     * @param namespace the namespace of the content, not used here: the content is written
     *                  without one and a subclass adds it in {@link #getContent}
     */
    protected XmlSocketRequest(String host, int port, Object data, IContext ctx, ENamespace namespace) {
        this.host = host;
        this.port = port;
        this.data = data;
        this.ctx = ctx;
    }

    /**
     * @return the XML of the data, its root element named as its class; the opening tag of each
     *         message ends its name with a space, where a subclass adds attributes
     */
    protected String getContentQ() throws IOException {
        // For example, <REQ_DATA> becomes <REQ_DATA >. Closing tags, tags that already have
        // attributes, and names with digits or lower case do not match.
        return XML.writeValueAsString(data).replaceAll("<([A-Z_]+)>", "<$1 >");
    }

    public byte[] getContent(IContext ctx) throws IOException {
        return getContentQ().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Sends the content, ends the output and decodes the answer.
     */
    public <T> T send(Class<T> answerType) throws IOException {
        try (Socket socket = new Socket(host, port)) {
            socket.getOutputStream().write(getContent(ctx));
            // Ends the output so the service sees the end of the request; the input stays open for
            // the answer.
            socket.shutdownOutput();
            // Reads until the service closes. The socket is closed once the answer is read, or on
            // failure.
            return XML.readValue(socket.getInputStream(), answerType);
        }
    }
}
