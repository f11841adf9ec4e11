/*
 * Immutable username and password pair that can only be built through fromRemote. That method
 * requires both values from the remote layer info to be non-void, runs the password through
 * TextTransformUtil under the WEBOFFICE_USER key purpose, and returns null otherwise.
 */
package com.tormerel.data.sync;

import com.tormerel.comm.beans.ssc.Type_Layer_Info_Remote;
import com.tormerel.comm.util.Objects;
import com.tormerel.security.crypto.key.KeyPurpose;
import com.tormerel.util.TextTransformUtil;

public final class WorkspaceCredentials {
    
    private final String username;
    private final String password;
    
    private WorkspaceCredentials(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public final String getUsername() {
        return username;
    }

    public final String getPassword() {
        return password;
    }
    
    public static final WorkspaceCredentials fromRemote(Type_Layer_Info_Remote remote) {
        // Callers must handle a null result whenever either value is void.
        if (!Objects.isVoid(remote.getUsername()) && !Objects.isVoid(remote.getPwd())) {
            return new WorkspaceCredentials(remote.getUsername(),
                    TextTransformUtil.transform(remote.getPwd(), KeyPurpose.WEBOFFICE_USER));
        }
        return null;
    }
    
    /**
     * The password never appears in the text, and the user part is dropped when username is null.
     */
    @Override
    public final String toString() {
        return "WorkspaceCredentials [" 
                + ((username != null) ? ("user=" + username + ", ") : "");
    }
    
}
