package com.zalrilio.m2m.wizard;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;

public class ProjectUtils {

	/**
	 * This operation return a project using its name
	 * 
	 * @param projectName
	 *            The name of the project
	 * @return The project
	 */
	public IProject getProjectByName(String projectName) {
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		// This returns a handle even when no project of that name exists, so callers must check
		// exists().
		return root.getProject(projectName);
	}

	/**
	 * This operation allow to get the available package on a project
	 * 
	 * @param project
	 *            The project where are store packages
	 * @return The non-empty packages of the project's source folders
	 */
	public List<IPackageFragment> getAvailablePackages(IProject project) {
		List<IPackageFragment> packageList = new ArrayList<IPackageFragment>();
		try {
			// A project that is missing or closed throws CoreException here; the error is printed
			// and the list comes back empty.
			if (project.isNatureEnabled("org.eclipse.jdt.core.javanature")) {
				IJavaProject javaProject = JavaCore.create(project);
				IPackageFragmentRoot[] packageFragmentRoots = javaProject.getPackageFragmentRoots();
				for (IPackageFragmentRoot packageFragmentRoot : packageFragmentRoots) {
					// Only source roots count, so packages inside jars and binary libraries are
					// left out.
					if (packageFragmentRoot.getKind() == IPackageFragmentRoot.K_SOURCE) {
						for (IJavaElement element : packageFragmentRoot.getChildren()) {
							if (element instanceof IPackageFragment) {
								IPackageFragment packageFragment = ((IPackageFragment) element);
								// Packages with no compilation units, such as empty parent
								// packages, are skipped.
								if (packageFragment.hasChildren()) {
									packageList.add(packageFragment);
								}
							}
						}
					}
				}
			}
		} catch (CoreException e) {
			e.printStackTrace();
		}
		return packageList;
	}
}
