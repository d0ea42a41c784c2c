/*
 * Writes a fixed OSGi bundle manifest into the project's META-INF/MANIFEST.MF, filling in the
 * project name and the given version; PluginProject then hands the file to ManifestUpdater to add
 * Require-Bundle and Export-Package.
 */
package com.zalrilio.m2m.wizard.utils;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;

public class ManifestCreator {
	
	

	public void initializeManifestFile(IProject project,String prjVersion) {
		IFile manifestFile = project.getFile("META-INF/MANIFEST.MF");
		// try/finally ensures the writer is closed even if an error occurs
		BufferedWriter writer = null;
		try {
			if (!manifestFile.exists()) {
				// An empty file is made first so that getLocation resolves to a real path for the
				// java.io writer below.
				manifestFile.create(null, IResource.NONE, null);
			}
			writer = new BufferedWriter(new FileWriter(manifestFile.getLocation().toFile()));
			StringBuilder content = new StringBuilder();
			content.append("Manifest-Version: 1.0").append("\n")
			.append("Bundle-ManifestVersion: 2").append("\n")
			.append("Bundle-Name: Model2Model::"+project.getName()).append("\n")
			.append("Bundle-SymbolicName: "+project.getName()+";singleton:=true").append("\n")
			.append("Bundle-Version: "+prjVersion).append("\n")
			.append("Automatic-Module-Name: "+project.getName()).append("\n")
			.append("Bundle-ClassPath: bin/,\r\n .").append("\n")
			.append("Bundle-Vendor: Example Model2Model Project").append("\n")
			.append("Bundle-RequiredExecutionEnvironment: JavaSE-1.8").append("\n")
			.append("Bundle-ActivationPolicy: lazy");
			
			writer.write(content.toString());
			// A manifest's last header must end with a line break, or it is not read.
			writer.write(System.lineSeparator());

		} catch (Exception e) {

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
