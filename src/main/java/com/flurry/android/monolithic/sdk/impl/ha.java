/*
 * Stores a gz, an event name and a duration; a(fq) calls gz.access$3100 with the fq and the name
 * first, then c.a with the name and the boxed duration.
 */
package com.flurry.android.monolithic.sdk.impl;

class ha implements fr {
    final gz c;
    final String a;
    final long b;

    ha(gz owner, String eventName, long duration) {
        this.c = owner;
        this.a = eventName;
        this.b = duration;
    }

    @Override
    public void a(fq sdk) throws Exception {
        gz.access$3100(this.c, sdk, this.a);
        this.c.a(this.a, Long.valueOf(this.b));
    }
}
