/*
 * Fills a project's build.properties with fixed content, creating an empty workspace file first
 * when none exists, then overwriting it on disk through java.io; any failure is swallowed.
 */
package com.zalrilio.m2m.wizard;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;

public class BuildpropertiesCreator {

	/**
	 * Writes the default build.properties of the project.
	 * 
	 * @param newProject
	 *            the project receiving the build.properties file
	 */
	public void initializeBuildFile(IProject newProject) {
		final IFile buildFile = newProject.getFile("build.properties");
		BufferedWriter writer = null;
		try {
			if (!buildFile.exists()) {
				buildFile.create(null, IResource.NONE, null);
			}
			// The writer opens the file's local filesystem path, so the workspace file created
			// above is replaced with the new text rather than appended to.
			writer = new BufferedWriter(new FileWriter(buildFile.getLocation().toFile()));
			final StringBuilder build = new StringBuilder();
			// The trailing backslashes continue bin.includes across three lines so it lists the
			// project root, model/ and META-INF/.
			build.append("#").append("\n").append("\n").append("\n")
					.append("bin.includes = .,\\\r\n               model/,\\\r\n               META-INF/").append("\n")
					.append("jars.compile.order = .")
					.append("\n").append("source.. = src/").append("\n")
					.append("output.. = bin/").append("\n");

			writer.write(build.toString());
			writer.write(System.lineSeparator());
		} catch (final Exception e) {
			// failures while creating or writing the file are ignored
		} finally {
			try {
				if (writer != null) {
					writer.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
