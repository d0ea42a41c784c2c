package com.zalrilio.m2m.wizard;

import com.zalrilio.m2m.adapter.common.AdapterGen;
import com.zalrilio.m2m.reader.main.Generator;
import com.zalrilio.m2m.wizard.utils.M2MConstants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.acceleo.engine.AcceleoEnginePlugin;
import org.eclipse.acceleo.engine.AcceleoEvaluationException;
import org.eclipse.acceleo.engine.utils.AcceleoLaunchingUtil;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.emf.common.util.BasicMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;

/**
 * Runs one of two Acceleo generators over a model file, then refreshes the project so the
 * workspace sees files written straight to disk.
 */
public class AcceleoGenerator {
	/**
	 * This operation launch the generation of code from Acceleo Templates
	 * 
	 * @param project
	 *            The project on which to launch the generation
	 * @param ecoreFilePath
	 *            The path of the .ecore file
	 * @param gentype
	 *            The kind of generation, "adapter" or "reader"
	 * @param crtSubTask
	 *            subtask tracking launch status
	 */
	public void launchAcceleoGenerator(IProject project, String ecoreFilePath, String gentype, SubMonitor crtSubTask) {
		final ResourceSet resourceSet = new ResourceSetImpl();
		// The model loads before the try block, so if loading fails the exception leaves this
		// method and no refresh happens.
		Resource ecoreResource = resourceSet.getResource(URI.createFileURI(ecoreFilePath), true);

		IFolder folder = project.getFolder(M2MConstants.SRC);
		try {
			// A null gentype throws here. Values other than "adapter" or "reader" generate
			// nothing, but the finally block still refreshes.
			if (gentype.equals(M2MConstants.ADAPTER)) {
				doGenerate(crtSubTask, folder, getArguments(), ecoreResource.getURI(), "com.zalrilio.m2m.adapter", "com.zalrilio.m2m.adapter.common.AdapterGen", gentype);
			} else if (gentype.equals(M2MConstants.READER)) {
				doGenerate(crtSubTask, folder, getArguments(), ecoreResource.getURI(), "com.zalrilio.m2m.reader", "com.zalrilio.m2m.reader.main.Generator", gentype);
			}

		} catch (AcceleoEvaluationException e) {
			AcceleoEnginePlugin.log(e, true);
		} catch (IOException e) {
			IStatus status = new Status(IStatus.ERROR, "com.zalrilio.m2m.adapter.wizard", e.getMessage(), e);
			Activator.getDefault().getLog().log(status);
		} finally {
			if (folder != null) {
				try {
					// The generators write through java.io, so Eclipse does not see the new files
					// without this refresh. It runs after success, after logged failures and after
					// cancellation.
					project.refreshLocal(IResource.DEPTH_INFINITE, null);
				} catch (CoreException e) {
					IStatus status = new Status(IStatus.ERROR, "com.zalrilio.m2m.adapter.wizard", e.getMessage(), e);
					Activator.getDefault().getLog().log(status);
				}
			}
		}
	}

	/**
	 * Subclasses can override this to pass extra arguments to the generator entry point. By
	 * default it returns a new empty list on every call.
	 */
	protected List<? extends Object> getArguments() {
		return new ArrayList<Object>();
	}

	/**
	 * Launch the generation of Acceleo based artifacts.
	 * 
	 * @param monitor
	 *            a progress monitor to allow cancellation and tracking of generation.
	 * @param targetFolder
	 *            the folder in which the code should be generated.
	 * @param arguments
	 *            the list of arguments to pass to the entry point.
	 * @param modelURI
	 *            the path the main metamodel resource.
	 * @param project
	 *            the name of the project containing the generation parameters
	 * @param qualifiedName
	 *            the qualified name of the main class of the generator
	 * @param gentype
	 *            the kind of generation, "adapter" or "reader"
	 */
	public void doGenerate(SubMonitor monitor, IResource targetFolder, List<? extends Object> arguments, URI modelURI,
			String project, String qualifiedName, String gentype) throws IOException {
		// indexTask starts at 10 and grows by 10 before every split. The adapter path therefore
		// splits 20, 30, 40, 50 and 60; if the folder is created first, it splits 20, then 30
		// through 70.
		int indexTask = 10;

		// The generator writes to the file-system location, so the folder must exist on disk and
		// not only as a workspace handle.
		if (!targetFolder.getLocation().toFile().exists()) {
			targetFolder.getLocation().toFile().mkdirs();
			monitor.subTask(targetFolder.getLocation().toFile().getAbsolutePath() + " created");
			indexTask += 10;
			// Every split also checks for cancellation and may throw OperationCanceledException,
			// which launchAcceleoGenerator does not catch.
			monitor.split(indexTask);
		}
		monitor.subTask("Loading...");
		// Any gentype containing "adapter" takes this path, while "reader" must match exactly.
		if (gentype.contains(M2MConstants.ADAPTER)) {
			monitor.subTask("Adapter Loading");
			indexTask += 10;
			monitor.split(indexTask);
			AdapterGen generator = new AdapterGen(modelURI, targetFolder.getLocation().toFile(), arguments);
			indexTask += 10;
			monitor.split(indexTask);
			monitor.subTask("Adapter Gen Get Created!");
			String generationID = AcceleoLaunchingUtil.computeUIProjectID(project, qualifiedName, modelURI.toString(),
					targetFolder.getFullPath().toString(), new ArrayList<String>());
			indexTask += 10;
			monitor.split(indexTask);
			monitor.subTask("Adapter Generator ID Get Created!");
			generator.setGenerationID(generationID);
			indexTask += 10;
			monitor.split(indexTask);
			monitor.subTask("Adapter Generator ID Get Set!");
			// Wrapping the SubMonitor lets the generator report into the same progress and
			// cancellation.
			generator.doGenerate(BasicMonitor.toMonitor(monitor));
			indexTask += 10;
			monitor.split(indexTask);
			monitor.subTask("Generated Files!");
		} else if (gentype.equals(M2MConstants.READER)) {
			monitor.subTask(gentype + " Loading");
			indexTask += 10;
			monitor.split(indexTask);
			Generator generator = new Generator(modelURI, targetFolder.getLocation().toFile(), arguments);
			indexTask += 10;
			monitor.split(indexTask);
			monitor.subTask(gentype + " Gen Get Created!");
			String generationID = AcceleoLaunchingUtil.computeUIProjectID(project, qualifiedName, modelURI.toString(),
					targetFolder.getFullPath().toString(), new ArrayList<String>());
			indexTask += 10;
			monitor.split(indexTask);
			monitor.subTask(gentype + " Generator ID Get Created!");
			generator.setGenerationID(generationID);
			indexTask += 10;
			monitor.split(indexTask);
			monitor.subTask(gentype + " Generator ID Get Set!");
			generator.doGenerate(BasicMonitor.toMonitor(monitor));
			indexTask += 10;
			monitor.split(indexTask);
			monitor.subTask("Generated Files!");
		}
	}

}
