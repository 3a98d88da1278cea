// Stand-in for an internal part of the Mobile Ads SDK (see AdServer): a switch whose e() reads it.
package com.google.android.gms.internal.ads;

public final class Tg {
    public static final Tg j = new Tg(Boolean.TRUE);

    private final Object value;

    private Tg(Object value) {
        this.value = value;
    }

    public Object e() {
        return value;
    }
}
