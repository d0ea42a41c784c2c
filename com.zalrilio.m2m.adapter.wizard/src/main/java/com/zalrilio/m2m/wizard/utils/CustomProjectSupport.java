package com.zalrilio.m2m.wizard.utils;

import java.net.URI;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;

/**
 * Creates workspace projects with their folders.
 */
public class CustomProjectSupport {

	/**
	 * Creates the project when it does not exist yet, at the given location or the default one
	 * when it is null, opens it and creates each folder of paths. Files already written into the
	 * project's folder on disk are taken in.
	 */
	public static IProject createProject(String projectName, String[] paths, URI location) {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
		try {
			if (!project.exists()) {
				IProjectDescription description = ResourcesPlugin.getWorkspace().newProjectDescription(projectName);
				description.setLocationURI(location);
				project.create(description, null);
			}
			project.open(null);
			for (String path : paths) {
				IFolder folder = project.getFolder(path);
				if (!folder.exists()) {
					folder.create(true, true, null);
				}
			}
		} catch (CoreException e) {
			e.printStackTrace();
		}
		return project;
	}
}
