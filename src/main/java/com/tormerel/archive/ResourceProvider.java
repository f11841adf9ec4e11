/*
 * Anything that can list the resources of one data reference.
 */
package com.tormerel.archive;

import java.util.List;

public interface ResourceProvider {
    List getResources();
}
