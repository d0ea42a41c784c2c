package com.zalrilio.m2m.wizard.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;

public class ManifestUpdater {

	/**
	 * Rewrites an existing MANIFEST.MF with the given bundles and packages added, and does nothing
	 * when the file is missing. Both arrays must be non-null.
	 */
	public void updateManifestFile(IProject project, String[] newDependencies,String[] newExportPackages) {
		IFile manifestFile = project.getFile("META-INF/MANIFEST.MF");
		if (manifestFile.exists()) {
			try {
				BufferedReader reader = new BufferedReader(new FileReader(manifestFile.getLocation().toFile()));
				StringBuilder content = new StringBuilder();
				String line;
				boolean foundRequireBundle = false;
				boolean foundExportpackage = false;
				while ((line = reader.readLine()) != null) {
					content.append(line).append(System.lineSeparator());

					// The header line is kept as read, and each new entry follows on its own
					// continuation line. For example, {a, b} gives " a," and then " b". A value on
					// the header line gets a comma, and when its entries go on past it, so does
					// the last new entry.
					if (line.startsWith("Require-Bundle:")) {
						foundRequireBundle = true;
						boolean more = line.endsWith(",");
						if (!more && newDependencies.length > 0 && !line.substring("Require-Bundle:".length()).isBlank()) {
							content.insert(content.length() - System.lineSeparator().length(), ",");
						}

						// Append new dependencies to the existing Require-Bundle line
						for (int i = 0; i < newDependencies.length; i++) {
							content.append(" ").append(newDependencies[i]);
							if (i < newDependencies.length - 1 || more) {
								content.append(",");
							}
							content.append(System.lineSeparator());
						}
					}
					if (line.startsWith("Export-Package:")) {

						foundExportpackage = true;
						boolean more = line.endsWith(",");
						if (!more && newExportPackages.length > 0 && !line.substring("Export-Package:".length()).isBlank()) {
							content.insert(content.length() - System.lineSeparator().length(), ",");
						}
						// Append new export packages to the existing Export-Package line
						for (int i = 0; i < newExportPackages.length; i++) {
							content.append(" ").append(newExportPackages[i]);
							if (i < newExportPackages.length - 1 || more) {
								content.append(",");
							}
							content.append(System.lineSeparator());
						}
					}
				}

				reader.close();

				// When the header is missing, it is added at the end with the same layout. An
				// empty array leaves the header with no value and no line ending.
				if (!foundRequireBundle) {
					// Require-Bundle line not found, create new line and append dependencies
					content.append("Require-Bundle:");

					for (int i = 0; i < newDependencies.length; i++) {
						content.append(" ").append(newDependencies[i]);
						if (i < newDependencies.length - 1) {
							content.append(",");
						}
						content.append(System.lineSeparator());
					}
				}
				if (!foundExportpackage) {
					// Export-Package line not found, create new line and append export packages
					content.append("Export-Package:");

					for (int i = 0; i < newExportPackages.length; i++) {
						content.append(" ").append(newExportPackages[i]);
						if (i < newExportPackages.length - 1) {
							content.append(",");
						}
						content.append(System.lineSeparator());
					}
				}

				// The whole rebuilt text replaces the previous file contents.
				BufferedWriter writer = new BufferedWriter(new FileWriter(manifestFile.getLocation().toFile()));
				writer.write(content.toString());
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
