package com.zalrilio.m2m.wizard.utils;

import com.zalrilio.m2m.adapter.common.AdapterGenConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;

/**
 * Builds the argument lists for the headless Eclipse launcher (eclipsec.exe) to run the EMF
 * Ecore-to-genmodel importer and the EMF code generator as separate processes.
 */
public class GenmodelCreater {

	/**
	 * Starts the genmodel import and returns the genmodel path without waiting for the process, so
	 * the file may not exist yet and callers must wait for it to appear. A launcher that cannot be
	 * started throws UncheckedIOException.
	 */
	public String EcoreToGenModelCreator(String projectName, String[] ecoreList, String workspaceroot,
			String sourceecorepath) {

		List<String> ecorecontent = new ArrayList<String>();
		List<String> epackagecontent = new ArrayList<String>();
		String mainecoreroot = "";
		File file = new File(sourceecorepath);
		mainecoreroot = file.getParent();

		for (int i = 0; i < ecoreList.length; i++) {
			// Each Ecore path is one argument, so a path with blanks stays whole.
			ecorecontent.add(ecoreList[i]);
			ResourceSet resourceSet = new ResourceSetImpl();
			Resource ecoreResource = resourceSet.getResource(URI.createFileURI(ecoreList[i]), true);
			// The first root object must be an EPackage. An empty resource throws here, and a
			// different root type fails the cast.
			EPackage ePackage = (EPackage) ecoreResource.getContents().get(0);
			String ecorensuri = ePackage.getNsURI();
			String foldername = ePackage.getName().toLowerCase();
			// Each package maps its nsURI to the base package com.zalrilio.<AutoSar name> and its
			// lower-cased name as the folder. For example, nsURI u and package Foo give the arguments
			// -package u com.zalrilio.<name> foo.
			epackagecontent.addAll(
					Arrays.asList("-package", ecorensuri, "com.zalrilio." + AdapterGenConfig.getaAutoSarName(), foldername));

		}

		// substring(1) drops the leading slash of a Windows URL path, so /C:/eclipse/ becomes
		// C:/eclipse/, and eclipsec.exe is appended to it.
		String installdir = Platform.getInstallLocation().getURL().getPath().substring(1);

		String workspace = workspaceroot
				.concat("/com.zalrilio." + AdapterGenConfig.getaAutoSarName() + "." + projectName.toLowerCase());
		String genmodelpath = workspaceroot.concat("/" + projectName + ".genmodel");
		String eclipsec_path = installdir.concat("eclipsec.exe");

		List<String> GenCommand = new ArrayList<String>(Arrays.asList(eclipsec_path, "-nosplash", "-consoleLog", "-data",
				workspaceroot, "-application", "org.eclipse.emf.importer.ecore.Ecore2GenModel"));
		GenCommand.addAll(ecorecontent);
		GenCommand.addAll(Arrays.asList(genmodelpath, "-modelProject", workspace, "src"));
		GenCommand.addAll(epackagecontent);
		try {
			// start returns as soon as the process starts; its output goes to this process's own.
			new ProcessBuilder(GenCommand).inheritIO().start();
		} catch (IOException e) {
			e.printStackTrace();
			throw new UncheckedIOException(e);
		}
		return genmodelpath;
	}

	/**
	 * count is a local copy, so the ticks added here never reach the caller.
	 */
	public void CodeGenerator(String projectName, String workspaceroot, String genmodelpath, SubMonitor subMonitor,
			int count) {

		String installdir = Platform.getInstallLocation().getURL().getPath().substring(1);
		String eclipsec_path = installdir.concat("eclipsec.exe");
		String projectroot = workspaceroot
				.concat("/com.zalrilio." + AdapterGenConfig.getaAutoSarName() + "." + projectName.toLowerCase());
		List<String> command = Arrays.asList(eclipsec_path, "-noSplash", "-data", workspaceroot, "-model",
				"-application", "org.eclipse.emf.codegen.ecore.Generator", "-projects", projectroot, genmodelpath);

		try {
			// The error output is read with the standard output, so neither can fill up and block.
			Process process = new ProcessBuilder(command).redirectErrorStream(true).start();

			BufferedReader stdInput = new BufferedReader(new InputStreamReader(process.getInputStream()));

			// read the output from the command
			String s = null;
			// Reads until the generator closes its output and adds one progress tick per line, so
			// this blocks for as long as the process runs.
			while ((s = stdInput.readLine()) != null) {
				subMonitor.setTaskName(s);
				count++;
				subMonitor.split(1);
			}
			stdInput.close();
			// A project name containing "target" creates the target model project. Any other name
			// creates the source model project.
			if (projectName.contains("target")) {
				CustomProjectSupport.createProject("com.zalrilio." + AdapterGenConfig.getaAutoSarName() + "." + AdapterGenConfig.getModuleName().toLowerCase()
						+ "targetmodel", new String[] { M2MConstants.MODEL }, null);
			} else {
				CustomProjectSupport.createProject("com.zalrilio." + AdapterGenConfig.getaAutoSarName() + "." + AdapterGenConfig.getModuleName().toLowerCase()
						+ "sourcemodel", new String[] { M2MConstants.MODEL }, null);
			}

		} catch (IOException e) {
			subMonitor.setCanceled(true);
			e.printStackTrace();
		}

	}

}
