/*
 * Groups three Message values under focuse, invitation and system, each held by reference and null
 * until set. It is Serializable without a declared serialVersionUID, so the JVM computes one from
 * the class shape.
 */
package com.bramelor.model;

import java.io.Serializable;

public class MessageType implements Serializable{
    private Message focuse;
    private Message invitation;
    private Message system;

    public Message getFocuse() {
        return focuse;
    }

    public void setFocuse(Message focuse) {
        this.focuse = focuse;
    }

    public Message getSystem() {
        return system;
    }

    public void setSystem(Message system) {
        this.system = system;
    }

    public Message getInvitation() {
        return invitation;
    }

    public void setInvitation(Message invitation) {
        this.invitation = invitation;
    }


}
