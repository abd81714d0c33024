// Stand-in for the outside SDK MSA OAID (com.bun.miitmdid): the listener InitSdk reports to.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier idSupplier);
}
