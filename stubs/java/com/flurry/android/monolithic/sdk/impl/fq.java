// Stand-in for Flurry's internal com.flurry.android.monolithic.sdk.impl.fq (not served by any registry; not the
// real library): the SDK's state that steps run against; here it keeps the names of the events handed to it.
package com.flurry.android.monolithic.sdk.impl;

import java.util.ArrayList;
import java.util.List;

public class fq {

	final List<String> eventNames = new ArrayList<String>();
}
