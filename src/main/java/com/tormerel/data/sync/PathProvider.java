/*
 * Supplies the base path to which image writers append file names directly.
 */
package com.tormerel.data.sync;

public interface PathProvider {

    public abstract String getBasePath();

}
