/*
 * Stand-in for the Acceleo engine API, which no registry serves here: only the member the wizard
 * calls.
 */
package org.eclipse.acceleo.engine.utils;

import java.util.List;

public class AcceleoLaunchingUtil {

	/**
	 * Builds the id of a generation from the generator's project and main class, the model and the
	 * target folder, and the arguments.
	 */
	public static String computeUIProjectID(String project, String qualifiedName, String modelURI,
			String targetFolder, List<String> args) {
		return project + "::" + qualifiedName + "(" + modelURI + " -> " + targetFolder + ") " + args;
	}
}
