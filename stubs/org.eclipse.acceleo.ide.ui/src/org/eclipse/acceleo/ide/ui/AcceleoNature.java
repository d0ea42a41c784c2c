/*
 * Stand-in for the Acceleo IDE bundle, which no registry serves here: it only declares the
 * project nature org.eclipse.acceleo.ide.ui.acceleoNature (see plugin.xml), which does nothing.
 */
package org.eclipse.acceleo.ide.ui;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;

public class AcceleoNature implements IProjectNature {

	private IProject project;

	@Override
	public void configure() {
	}

	@Override
	public void deconfigure() {
	}

	@Override
	public IProject getProject() {
		return project;
	}

	@Override
	public void setProject(IProject project) {
		this.project = project;
	}
}
