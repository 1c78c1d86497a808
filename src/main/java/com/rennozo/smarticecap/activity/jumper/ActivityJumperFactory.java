/*
 * Returns a new LeftRightAnimJumper on each call, so no jumper is shared.
 */
package com.rennozo.smarticecap.activity.jumper;

public class ActivityJumperFactory {

	public static IActivityJumper createLeftRightJumper() {
		return new LeftRightAnimJumper();
	}
}
