/*
 * Stand-in for the Acceleo engine API, which no registry serves here: only the members the
 * wizard calls.
 */
package org.eclipse.acceleo.engine;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

public class AcceleoEnginePlugin {

	public static final String PLUGIN_ID = "org.eclipse.acceleo.engine";

	/**
	 * Logs the exception in the platform log, as an error when it blocks the generation and as a
	 * warning otherwise.
	 */
	public static void log(Exception exception, boolean blocker) {
		Platform.getLog(AcceleoEnginePlugin.class).log(new Status(blocker ? IStatus.ERROR : IStatus.WARNING,
				PLUGIN_ID, String.valueOf(exception.getMessage()), exception));
	}
}
