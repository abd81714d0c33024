// Stand-in for the outside SDK MSA OAID (com.bun.miitmdid): the id holder handed to the listener.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
