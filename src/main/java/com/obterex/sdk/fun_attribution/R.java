package com.obterex.sdk.fun_attribution;

public final class R {
    private R() {
    }
}
