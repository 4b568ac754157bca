// Stand-in for Flurry's internal com.flurry.android.monolithic.sdk.impl.fr (not served by any registry; not the
// real library): a step that runs against the SDK's state, as ha does.
package com.flurry.android.monolithic.sdk.impl;

public interface fr {

	void a(fq sdk) throws Exception;
}
