/*
 * Writes dateService.mtl next to the DateService class: an Acceleo module that exposes getDate,
 * getYear and getVariantFilename as queries. Each query calls invoke with the fully qualified
 * DateService class name, built from the same configuration values as the Java package, plus the
 * Java method signature as text. Package, method names and parameter types here must therefore
 * match what DateServiceCreator writes.
 */
package com.zalrilio.m2m.writer;

import com.zalrilio.m2m.adapter.common.AdapterGenConfig;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.eclipse.core.resources.IProject;

public class DateServiceMtlGenerator {

	public void initializeDateServiceMtlGenerator(IProject project) {
		BufferedWriter bufferedWriter = null;
		try {
			// Same services folder as DateService.java; the folder must exist, and an existing
			// file is overwritten.
			File f1 = new File(project.getLocation().toString() + File.separator + "src/com/zalrilio/"
					+ AdapterGenConfig.getaAutoSarName() + "/" + AdapterGenConfig.getModuleName().toLowerCase()
					+ "writer/services/dateService.mtl");
			f1.createNewFile();
			bufferedWriter = new BufferedWriter(new FileWriter(f1));
			StringBuilder stringBuilder = new StringBuilder();
			// getVariantFilename passes its three arguments to the Sequence in declaration order.
			// Its signature names java.lang.Boolean because the generated Java method takes a
			// boxed Boolean.
			stringBuilder
					.append("[comment encoding = UTF-8 /]\r\n" + "[module dateService('http://www.eclipse.org/emf/2002/Ecore')]\r\n"
							+ "\r\n" + "[query public getDate() : String\r\n"
							+ "	= invoke('com.zalrilio." + AdapterGenConfig.getaAutoSarName() + "."
							+ AdapterGenConfig.getModuleName().toLowerCase() + "writer.services.DateService', 'getCurrentDate()', Sequence{}) /]\r\n"
							+ "\r\n" + "[query public getYear() : String\r\n" +
							"	= invoke('com.zalrilio." + AdapterGenConfig.getaAutoSarName() + "."
							+ AdapterGenConfig.getModuleName().toLowerCase() + "writer.services.DateService', 'getYear()', Sequence{}) /]\r\n"+
									"\r\n"+
									"[query public getVariantFilename(Filename : String, VariantName : String, isvariant : Boolean) : String\r\n" +
									"= invoke('com.zalrilio." + AdapterGenConfig.getaAutoSarName() + "."
							+ AdapterGenConfig.getModuleName().toLowerCase() + "writer.services.DateService'"
							+ ", 'getVariantFilename(java.lang.String, java.lang.String, java.lang.Boolean)'"
							+ ", Sequence{Filename,VariantName,isvariant}) /]");

			// @formatter:on

			bufferedWriter.write(stringBuilder.toString());
			bufferedWriter.write(System.lineSeparator()); // add a new line

		} catch (Exception e) {
			// Failures are only printed, so a missing folder leaves no module and no error for the
			// caller.
			e.printStackTrace();
		} finally {
			try {
				if (bufferedWriter != null)
					bufferedWriter.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
