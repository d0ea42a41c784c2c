/*
 * Sorts projects in a JFace viewer alphabetically by name, ignoring case.
 */
package com.zalrilio.m2m.wizard;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

public class ProjectNameComparator extends ViewerComparator {

	@Override
	public int compare(final Viewer viewer, final Object e1, final Object e2) {
		if (e1 instanceof IProject && e2 instanceof IProject) {
			final IProject rp1 = (IProject) e1;
			final IProject rp2 = (IProject) e2;
			// For example, "beta" against "Alpha" gives a positive result, so Alpha is listed
			// first.
			return rp1.getName().compareToIgnoreCase(rp2.getName());
		}

		// trivial implementation
		return 0;
	}
}
