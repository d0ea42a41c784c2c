/*
 * Collects a module name, an AUTOSAR name and ecore file selections from a two-page wizard and, on
 * finish, builds five Eclipse jobs that create plug-in projects for the source model, target
 * model, reader, adapter and writer. performFinish stores the names both in AdapterGenConfig and
 * in this object's fields, and the reader and writer code reads them later on job threads. The
 * source and target model jobs hand their data model to PluginProjectGenerator, while the reader,
 * adapter and writer jobs configure a PluginProject step by step and then run its generator. The
 * writer job waits until a file with the target ecore's name appears in the workspace root, and
 * that wait is its only link to the other jobs' output.
 */
package com.zalrilio.m2m.wizard.ui;

import com.zalrilio.m2m.adapter.common.AdapterGenConfig;
import com.zalrilio.m2m.wizard.utils.M2MConstants;
import com.zalrilio.m2m.wizard.utils.PluginProject;
import com.zalrilio.m2m.wizard.utils.PluginProjectGenerator;
import com.zalrilio.m2m.wizard.utils.SourceAndTargetDataModel;
import com.zalrilio.m2m.writer.DateServiceCreator;
import com.zalrilio.m2m.writer.DateServiceMtlGenerator;
import com.zalrilio.m2m.writer.GenerateWriterMTLFiles;
import com.zalrilio.m2m.writer.ModuleTargetModelWriterCreator;
import com.zalrilio.m2m.writer.WriterGeneratorCreator;
import com.zalrilio.m2m.writer.WriterGeneratorMTLCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EReferenceImpl;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class M2MWizard extends Wizard implements INewWizard  {

	/**
	 * These start empty; performFinish overwrites all three before any job is built, and the job
	 * bodies read moduleName and sourceEcoreList from their own threads.
	 */
	String moduleName = "";
	String autosarName="";
	String[] sourceEcoreList = new String[0];

	private ProjectCreationPage newProjectPage;
	private ProjectPreviewPage newProjectPreviewPage;

	/**
	 * Both pages are built eagerly so that addPages can register them and performFinish can read
	 * the creation page's values.
	 */
	public M2MWizard() {

		newProjectPage = new ProjectCreationPage();
		newProjectPreviewPage = new ProjectPreviewPage();

	}

	// to perform the project deployment
	@Override
	public boolean performFinish() {

		try {
			
			System.out.println(Thread.currentThread().getName()+" : Thread is working");

			// Each job converts its monitor into a SubMonitor with this many ticks.
			int fullTaskWork = 100;

			// we can get all the fields from the wizard page
			moduleName = newProjectPage.getModuleName();
			// The AUTOSAR name is lowercased once here. It becomes the second segment of every
			// generated bundle name, as in com.zalrilio.<autosar>.<module>adapter.
			autosarName = newProjectPage.getAutosarName().toLowerCase();
			// The raw array is kept because createReaderProject iterates this field rather than
			// its list parameter.
			sourceEcoreList = newProjectPage.getSelectedSourceEcoreFiles();
	
			// The module name is stored as typed; every bundle name built later lowercases it
			// itself.
			AdapterGenConfig.setModuleName(moduleName);
			// To save the Project Name and AutosarName.
			AdapterGenConfig.setaAutoSarName(newProjectPage.getProjectName(),
					autosarName);

			// Each job for single Project Creation.
			Job sourceModelJob = createSourceProjectJob(fullTaskWork);
			// Each create method fills its SourceAndTargetDataModel from the page before
			// returning, so the job bodies read page selections captured here rather than the
			// page.
			Job targetModelJob = createTargetModelJob(fullTaskWork);
			Job adapterPluginProjectJob = createAdapterProjectJob(fullTaskWork);
			Job readerPluginProjectJob = createReaderProjectJob(fullTaskWork);
			Job writerPluginProjectJob = createWriterProjectJob(fullTaskWork);

			// Scheduling order does not serialize the jobs: none has a scheduling rule or a join,
			// so they may run in parallel.
			readerPluginProjectJob.schedule();
			
			sourceModelJob.schedule();
			targetModelJob.schedule();

			adapterPluginProjectJob.schedule();
			writerPluginProjectJob.schedule();

		} catch (Exception e) {
			
			// Returning false tells the wizard framework that finishing failed, so the dialog
			// stays open.
			System.out.println("Error");
			
			return false;
		}

		// True closes the wizard while the scheduled jobs keep running in the background.
		return true;
		
	}

	/**
	 * The captured list holds one target ecore path, or none when the page has no target
	 * selection.
	 */
	private Job createWriterProjectJob(final int fullTaskWork) {

		// create DataSet for the target model
		final SourceAndTargetDataModel dataModelWriter = new SourceAndTargetDataModel();
		dataModelWriter.setName(getName(M2MConstants.WRITER));
		dataModelWriter.setTargetEcoreList(getTargetEcoreList());
		Job writerPluginProjectJob = new Job(moduleName
				.concat(M2MConstants.WRITER_CREATION)) {

			@Override
			protected IStatus run(final IProgressMonitor monitor) {

				// split, used throughout the create methods, may throw OperationCanceledException
				// once the monitor is cancelled; the final isCanceled check turns that into
				// CANCEL.
				final SubMonitor subMonitor = SubMonitor.convert(monitor,
						fullTaskWork);

				IStatus status = Status.OK_STATUS;
				// Check for cancelled
				if (!subMonitor.isCanceled()) {
					// If no target ecore was selected, the list is empty and get(0) throws
					// IndexOutOfBoundsException. That exception, and a cancellation thrown by
					// split, are caught below and printed, and then the status check decides
					// between CANCEL and ERROR.
					try {
						createWriterProject(
								dataModelWriter.getTargetEcoreList().get(0),
								subMonitor);
					} catch (CoreException e) {
						// A CoreException keeps its own status; any other failure is wrapped as an
						// ERROR status under this plug-in's id, with the exception attached.
						e.printStackTrace();
						status = e.getStatus();
					} catch (Exception e) {
						e.printStackTrace();
						status = new Status(IStatus.ERROR, "com.zalrilio.m2m.adapter.wizard", e.getMessage(), e);
					}
				}
				if (subMonitor.isCanceled()) {
					return Status.CANCEL_STATUS;
				}
				return status;
			}
		};
		return writerPluginProjectJob;
	}

	/**
	 * Built like the writer job; the single target ecore path is passed as both arguments, so an
	 * empty selection fails at get(0) and the job reports ERROR.
	 */
	private Job createAdapterProjectJob(final int fullTaskWork) {

		// create DataSet for the target model
		final SourceAndTargetDataModel dataModelAdapter = new SourceAndTargetDataModel();
		dataModelAdapter.setName(getName(M2MConstants.ADAPTER));
		dataModelAdapter.setTargetEcoreList(getTargetEcoreList());
		Job adapterPluginProjectJob = new Job(moduleName
				.concat(M2MConstants.ADAPTER_CREATION)) {

			@Override
			protected IStatus run(final IProgressMonitor monitor) {

				final SubMonitor subMonitor = SubMonitor.convert(monitor,
						fullTaskWork);

				IStatus status = Status.OK_STATUS;
				// Check for cancelled
				if (!subMonitor.isCanceled()) {
					try {
						createAdapterProject(dataModelAdapter.getTargetEcoreList().get(0),
								dataModelAdapter.getTargetEcoreList().get(0),
								subMonitor);
					} catch (CoreException e) {
						e.printStackTrace();
						status = e.getStatus();
					} catch (Exception e) {
						e.printStackTrace();
						status = new Status(IStatus.ERROR, "com.zalrilio.m2m.adapter.wizard", e.getMessage(), e);
					}
				}
				if (subMonitor.isCanceled()) {
					return Status.CANCEL_STATUS;
				}
				return status;
			}
		};
		return adapterPluginProjectJob;
	}

	// Target Model Project Creation
	private Job createTargetModelJob(int fullTaskWork) {

		// Export and dependency lists are handed over as empty mutable lists.
		final SourceAndTargetDataModel dataModelTarget = new SourceAndTargetDataModel();
		dataModelTarget.setName(getName(M2MConstants.TARGETMODEL));
		dataModelTarget.setTargetEcoreList(getTargetEcoreList());
		dataModelTarget.setExportList(new ArrayList<>());
		dataModelTarget.setDependencyList(new ArrayList<>());
		// Unlike the source, adapter and writer jobs, this job's name carries no module prefix.
		Job targetModelJob = new Job(M2MConstants.TARGET_MODEL_PLUGIN_CREATION) {

			@Override
			protected IStatus run(final IProgressMonitor monitor) {

				final SubMonitor subMonitor = SubMonitor.convert(monitor,
						fullTaskWork);

				// Check for cancelled
				if (!subMonitor.isCanceled()) {

					// Nothing is caught here, so an exception from the generator propagates out of
					// run to the job framework.
					PluginProjectGenerator.generateTargetModelPlugin(
							dataModelTarget, subMonitor);
				}

				if (subMonitor.isCanceled()) {
					return Status.CANCEL_STATUS;
				}
				return Status.OK_STATUS;
			}
		};
		return targetModelJob;
	}

	// Source Model Project Creation
	private Job createSourceProjectJob(int fullTaskWork) {

		// create DataSet for all source models
		final SourceAndTargetDataModel dataModelSource = new SourceAndTargetDataModel();
		// A literal suffix rather than a constant: for module Com the project name is
		// ComSourceModel.
		dataModelSource.setName(getName("SourceModel"));
		dataModelSource.setSourceEcoreList(getSourceEcoreList());
		dataModelSource.setExportList(new ArrayList<>());
		dataModelSource.setDependencyList(new ArrayList<>());
		Job sourceModelJob = new Job(moduleName.concat(M2MConstants.SOURCE_MODEL_PLUGIN_CREATION)) {

			@Override
			protected IStatus run(final IProgressMonitor monitor) {

				final SubMonitor subMonitor = SubMonitor.convert(monitor,
						fullTaskWork);

				// Check for cancelled
				if (!subMonitor.isCanceled()) {

					PluginProjectGenerator.generateSourceModelPlugin(
							dataModelSource, subMonitor);
				}

				if (subMonitor.isCanceled()) {
					return Status.CANCEL_STATUS;
				}
				return Status.OK_STATUS;
			}
		};
		return sourceModelJob;
	}

	/**
	 * Both lists are captured, but run passes only the source list on.
	 */
	private Job createReaderProjectJob(final int fullTaskWork) {

		final SourceAndTargetDataModel dataModelReader = new SourceAndTargetDataModel();
		dataModelReader.setName(getName(M2MConstants.READER));
		dataModelReader.setTargetEcoreList(getTargetEcoreList());
		dataModelReader.setSourceEcoreList(getSourceEcoreList());
		Job readerPluginProjectJob = new Job(M2MConstants.READER_CREATION) {

			@Override
			protected IStatus run(final IProgressMonitor monitor) {

				final SubMonitor subMonitor = SubMonitor.convert(monitor,
						fullTaskWork);

				IStatus status = Status.OK_STATUS;
				// Check for cancelled
				if (!subMonitor.isCanceled()) {
					try {
						createReaderProject(dataModelReader.getSourceEcoreList(),subMonitor);
								
					} catch (CoreException e) {
						e.printStackTrace();
						status = e.getStatus();
					} catch (Exception e) {
						e.printStackTrace();
						status = new Status(IStatus.ERROR, "com.zalrilio.m2m.adapter.wizard", e.getMessage(), e);
					}
				}
				
				if (subMonitor.isCanceled()) {
					return Status.CANCEL_STATUS;
				}
				return status;
			}
		};
		return readerPluginProjectJob;
	}

	// To get the Name of projects
	private String getName(String project) {

		// Reads the page again instead of the moduleName field; for module Com and suffix Reader
		// it returns ComReader.
		return newProjectPage.getModuleName() + project;
	}

	/**
	 * Computes the adapter's bundle names from AdapterGenConfig, then initializes and configures a
	 * PluginProject, makes it a Java project and runs its generator on the target ecore, splitting
	 * progress between steps.
	 */
	private void createAdapterProject(String ecoreTargetFilePath,String mainecore,SubMonitor subMonitor) throws CoreException, Exception{
		
		System.out.println(Thread.currentThread().getName()+" : Thread is working");
			
			int taskProgress = 0;
			
			subMonitor.setTaskName(M2MConstants.ADAPTER_START_GENERATED);
			// taskProgress grows by 10 before each later split, so successive calls request 10,
			// 20, 30 and so on ticks rather than 10 each.
			subMonitor.split(taskProgress);
			
			// The adapter depends on the source model and target model bundles named with the same
			// com.zalrilio.<autosar>.<module> prefix.
			String[] newDependenciesAdaptor = new String[] {
					"com.zalrilio."+AdapterGenConfig.getaAutoSarName()+"."+AdapterGenConfig.getModuleName().toLowerCase()+"sourcemodel",
					"com.zalrilio."+AdapterGenConfig.getaAutoSarName()+"."+AdapterGenConfig.getModuleName().toLowerCase()+"targetmodel",
					"com.zalrilio.config.utils",
					"com.zalrilio.config.propertymanager"
			};
			
			// For AUTOSAR name ar4 and module Com this gives com.zalrilio.ar4.comadapter, and the
			// sub-packages append .utils, .factory and .validator to it.
			String adapterProjectPackage = "com.zalrilio."+AdapterGenConfig.getaAutoSarName()+"."+AdapterGenConfig.getModuleName().toLowerCase()+"adapter";
			
			String[] adaptorExportPackages = new String[] {adapterProjectPackage};
			
			// The reader and writer code also call setProjectPackage with their own package names,
			// from other job threads.
			AdapterGenConfig.setProjectPackage(adapterProjectPackage);
			
			String[] aAdapterSubPackages = new String[] {
					"com.zalrilio."+AdapterGenConfig.getaAutoSarName()+"."+AdapterGenConfig.getModuleName().toLowerCase()+"adapter.utils",
					"com.zalrilio."+AdapterGenConfig.getaAutoSarName()+"."+AdapterGenConfig.getModuleName().toLowerCase()+"adapter.factory",
					"com.zalrilio."+AdapterGenConfig.getaAutoSarName()+"."+AdapterGenConfig.getModuleName().toLowerCase()+"adapter.validator"
			};
		    
			
			
			// Name of the source model class used during adapter generation
			AdapterGenConfig.setSourceModelClass(AdapterGenConfig.getModuleName() + "SourceModel");
			
			// This code calls initializeProject first, then the dependency, export and sub-package
			// setters, then makeAJavaProject, and runs the generator last.
			PluginProject adapterProject = new PluginProject(adapterProjectPackage,new String[0],M2MConstants.ADAPTER);
			
			taskProgress = taskProgress + 10;
			subMonitor.split(taskProgress);
			
			adapterProject.initializeProject();
			
			taskProgress = taskProgress + 10;
			subMonitor.split(taskProgress);
			
			adapterProject.setDependencies(Arrays.asList(newDependenciesAdaptor));
			
			taskProgress = taskProgress + 10;
			subMonitor.split(taskProgress);
			
			adapterProject.setExportpackages(Arrays.asList(adaptorExportPackages));
			
			taskProgress = taskProgress + 10;
			subMonitor.split(taskProgress);
			
			adapterProject.setSubPackageList(Arrays.asList(aAdapterSubPackages));
			
			taskProgress = taskProgress + 10;
			subMonitor.split(taskProgress);
			
			// The .qualifier suffix is the standard OSGi placeholder that a build replaces with a
			// build stamp.
			adapterProject.makeAJavaProject("1.0.0.qualifier");
			
			taskProgress = taskProgress + 10;
			subMonitor.split(taskProgress);
			
			// Only the target ecore path is handed to the generator.
			adapterProject.launchAcceleoGenerator(new String[] {ecoreTargetFilePath},subMonitor);
			
			taskProgress = taskProgress + 10;
			subMonitor.split(taskProgress);
			
			subMonitor.setTaskName(M2MConstants.ADAPTER_CREATED_SUCCESSFULLY);
		
	}
	
	/**
	 * Collects each source ecore's root package name for AdapterGenConfig, then creates and
	 * configures the reader project, runs its generator on the list parameter and refreshes the
	 * project.
	 */
	private void createReaderProject(List<String> aSourceEcoreList,SubMonitor subMonitor)throws CoreException, Exception {
		
		int taskProgress = 0;
		
		subMonitor.setTaskName(M2MConstants.READER_START_GENERATED);
		subMonitor.split(taskProgress);
		
		List<String> namelist = new ArrayList<>();
		
		// Iterates the sourceEcoreList field, not aSourceEcoreList; performFinish fills both from
		// the same page selection.
		for(int i = 0; i < sourceEcoreList.length; i++ ) {
			
			
			// A new ResourceSet per file keeps each load separate; the first root must be an
			// EPackage, or get(0) or the cast throws and the job reports ERROR.
			ResourceSet resourceSet = new ResourceSetImpl();
			
			Resource ecoreResource = resourceSet.getResource(URI.createFileURI(sourceEcoreList[i]),true);
			
			EPackage ePackage = (EPackage)ecoreResource.getContents().get(0);
			
			namelist.add(ePackage.getName());
			
		}
		
		System.out.println(Thread.currentThread().getName()+" : Thread is working");
				
		// Some entries carry a bundle-version attribute written in manifest syntax after the
		// bundle id.
		String[] newDependenciesReader = new String[] {
				"org.eclipse.ui",
				"org.eclipse.osgi;bundle-version=\"3.11.2\"",
				"com.zalrilio.config.utils",
				"com.zalrilio.config.genericreader",
				"com.zalrilio."+AdapterGenConfig.getaAutoSarName()+"."+AdapterGenConfig.getModuleName().toLowerCase()+"sourcemodel;bundle-version=\"0.0.2\"",
				"com.zalrilio.config.propertymanager"
		};
		
		String readerProjectPackageName = "com.zalrilio."+AdapterGenConfig.getaAutoSarName()+"."+AdapterGenConfig.getModuleName().toLowerCase()+"reader";
		
		String[] readerExportPackages = new String[] {readerProjectPackageName};
		
		// namelist holds one package name per source ecore, in selection order.
		AdapterGenConfig.setModuleNameImports(namelist);
		
		AdapterGenConfig.setProjectPackage(readerProjectPackageName);
		
		// These repeat values already set from the same moduleName: the module name in
		// performFinish and the source model class name in the adapter code.
		AdapterGenConfig.setModuleName(moduleName);
		
		AdapterGenConfig.setSourceModelClass(moduleName+"SourceModel");
		
		taskProgress = taskProgress + 10;
		subMonitor.split(taskProgress);
		
		PluginProject aReaderProject = new PluginProject(readerProjectPackageName,new String[0],M2MConstants.READER);
		
		
		taskProgress = taskProgress + 10;
		subMonitor.split(taskProgress);
		
		
		aReaderProject.initializeProject();
		
		
		taskProgress = taskProgress + 10;
		subMonitor.split(taskProgress);
		
		
		aReaderProject.setDependencies(Arrays.asList(newDependenciesReader));
		
		
		aReaderProject.setExportpackages(Arrays.asList(readerExportPackages));
		
		
		taskProgress = taskProgress + 10;
		subMonitor.split(taskProgress);
		
		
		aReaderProject.makeAJavaProject("1.0.0.qualifier");
		
		
		taskProgress = taskProgress + 10;
		subMonitor.split(taskProgress);
		
		
		taskProgress = taskProgress + 10;
		subMonitor.split(taskProgress);
		
		aReaderProject.launchAcceleoGenerator(aSourceEcoreList.stream().toArray(String[]::new),subMonitor);
		
		taskProgress = taskProgress + 10;
		subMonitor.split(taskProgress);
		
		taskProgress = taskProgress + 10;
		subMonitor.split(taskProgress);
		
		subMonitor.setTaskName(M2MConstants.READER_CREATED_SUCCESSFULLY);
		
		IProject iProjectReader = aReaderProject.getiProject();
		
		// Refreshes the whole project tree so the workspace matches what is on disk after
		// generation.
		iProjectReader.refreshLocal(IResource.DEPTH_INFINITE,new NullProgressMonitor() );
		
	}
	
	/**
	 * Creates and configures the writer project, waits for the target ecore in the workspace root,
	 * links it into the project and then runs the writer creators with the target package's nsURI.
	 */
	private void createWriterProject(String ecoreTargetFilePath,SubMonitor subMonitor) throws CoreException, Exception {

		System.out.println(Thread.currentThread().getName()+ " : Thread is working");
		
		int taskProgress = 0;
		
		subMonitor.setTaskName(M2MConstants.WRITER_START_GENERATED);
		subMonitor.split(taskProgress);
		
		// The target model dependency uses the moduleName field, while the package name below uses
		// AdapterGenConfig's module name; performFinish sets both from the same page value.
		String[] newDependenciesWriter = new String[] {
				"org.eclipse.core.runtime",
				"org.eclipse.emf.ecore",
				"org.eclipse.emf.ecore.xmi",
				"org.eclipse.ocl",
				"org.eclipse.ocl.ecore",
				"org.eclipse.acceleo.common;bundle-version=\"3.3.0\"",
				"org.eclipse.acceleo.model;bundle-version=\"3.3.0\"",
				"org.eclipse.acceleo.profiler;bundle-version=\"3.3.0\"",
				"org.eclipse.acceleo.engine;bundle-version=\"3.3.0\"",
				"com.google.guava",
				"com.zalrilio."+AdapterGenConfig.getaAutoSarName()+"."+moduleName.toLowerCase()+"targetmodel"+";bundle-version=\"0.0.2\"",
				"com.zalrilio.config.utils",
				"org.eclipse.core.resources;bundle-version=\"3.11.1\""
							
		};
		
		
		String[] writerSubPackages = new String[] {
				"com.zalrilio."+AdapterGenConfig.getaAutoSarName()+"."+moduleName.toLowerCase()+"writer.main",
				"com.zalrilio."+AdapterGenConfig.getaAutoSarName()+"."+moduleName.toLowerCase()+"writer.services",
				"com.zalrilio."+AdapterGenConfig.getaAutoSarName()+"."+moduleName.toLowerCase()+"writer.files"
		};
		
    	
		String writerPackageName = "com.zalrilio."+AdapterGenConfig.getaAutoSarName()+"."+AdapterGenConfig.getModuleName().toLowerCase()+"writer";
		AdapterGenConfig.setProjectPackage(writerPackageName);
		
		
		taskProgress = taskProgress + 10;
		subMonitor.split(taskProgress);
		
		PluginProject aWriterProject = new PluginProject(writerPackageName,new String[0],M2MConstants.WRITER);
		
		taskProgress = taskProgress + 10;
		subMonitor.split(taskProgress);
		
		aWriterProject.initializeProject();
		
		aWriterProject.setDependencies(Arrays.asList(newDependenciesWriter));
		
		// Exports the root writer package and its main sub-package.
		aWriterProject.setExportpackages(Arrays.asList(new String[] {writerPackageName,writerPackageName+".main"}));
		
		taskProgress = taskProgress + 10;
		subMonitor.split(taskProgress);
		
		aWriterProject.setSubPackageList(Arrays.asList(writerSubPackages));
		
		aWriterProject.makeAJavaProject("1.0.0.qualifier");
		
		taskProgress = taskProgress + 10;
		subMonitor.split(taskProgress);
		
		// The workspace root's filesystem path; with root R and a selected target /x/T.ecore,
		// wsFile becomes R/T.ecore, matched by bare file name only.
		String workspaceroot = ResourcesPlugin.getWorkspace().getRoot().getLocationURI().getPath();
		
		File file = new File(ecoreTargetFilePath);
		File wsFile = new File(workspaceroot+"/"+file.getName());
		
		// Wait until the target model ecore file is present in the workspace root
		int c = 0;
		// Polls once a second for the target ecore's file name directly under the workspace root.
		// The do-while always sleeps at least one second, even if the file is already there, and
		// the loop ends when the file exists, or the job is cancelled. The counter c is shown in the
		// task name so the wait is visible.
		do {
			
			Thread.sleep(1000);
			if (subMonitor.isCanceled()) {
				throw new OperationCanceledException();
			}
			
			subMonitor.setTaskName("Writer Waiting for TargetModel File..."+c++);	
		
		} while(!wsFile.exists());
		
		
		// The loop above only exits normally once the file exists.
		if(wsFile.exists()) {
			
			subMonitor.setTaskName("Writer Got the TargetModel File..."+c++);
			
			// Links the workspace-root copy into the writer project under the TARGET_MODEL_ECORE
			// name.
			aWriterProject.createLinkedEcoreFile(M2MConstants.TARGET_MODEL_ECORE, wsFile.getAbsolutePath());
			
		}
		
		
		IProject iProjectWriter = aWriterProject.getiProject();
		
		// The nsURI is read from the originally selected path, not from the workspace copy.
		String targetNsURI = getModelNsUri(ecoreTargetFilePath);
		
		// The creators run in this order on the same project; the last two also receive the ecore
		// path and its nsURI.
		ModuleTargetModelWriterCreator aModuleTargetModelWriterCreator = new ModuleTargetModelWriterCreator();
		
		aModuleTargetModelWriterCreator.initializeModuleTargetModelWriter(iProjectWriter);
		
		new DateServiceCreator().initializeDateServiceCreator(iProjectWriter);
		
		new DateServiceMtlGenerator().initializeDateServiceMtlGenerator(iProjectWriter);
		
		new WriterGeneratorCreator().initializeWriterGeneratorCreator(iProjectWriter);
		
		new WriterGeneratorMTLCreator().initializeWriterGeneratorMTLCreator(ecoreTargetFilePath,iProjectWriter,targetNsURI);
		
		new GenerateWriterMTLFiles().initiateGenerateWriterMTLFiles(ecoreTargetFilePath,iProjectWriter,targetNsURI);
		
		iProjectWriter.refreshLocal(IResource.DEPTH_INFINITE,new NullProgressMonitor() );
		
		taskProgress = taskProgress + 10;
		subMonitor.split(taskProgress);
		
		subMonitor.setTaskName(M2MConstants.WRITER_CREATED_SUCCESSFULLY);
		
		
	}
	
	/**
	 * Loads the file into a new ResourceSet and returns its first root's nsURI; an empty resource
	 * throws IndexOutOfBoundsException, a non-EPackage root throws ClassCastException, and EMF
	 * reports a failed load as a runtime exception.
	 */
	private String getModelNsUri(final String modelPath) {

		ResourceSet resourceSet = new ResourceSetImpl();

		Resource ecoreResource = resourceSet.getResource(URI.createFileURI(modelPath),true);
		
		EPackage ePackage = (EPackage)ecoreResource.getContents().get(0);
		
		return ePackage.getNsURI();
	}
	
	/**
	 * Returns a one-element list, or an empty one when nothing is selected; both come from
	 * Arrays.asList and are fixed-size.
	 */
	private List<String> getTargetEcoreList() {

		final String ecore = newProjectPage.getSelectedTargetEcoreFile();
		if (ecore != null) {
			return Arrays.asList(ecore);
		}
		return Arrays.asList();
	}

	/**
	 * A fixed-size list view over the page's array; a null array makes Arrays.asList throw
	 * NullPointerException.
	 */
	private List<String> getSourceEcoreList() {

		String[] arr = newProjectPage.getSelectedSourceEcoreFiles();
		return Arrays.asList(arr);
	}

	/**
	 * The creation page comes first and the preview second; the progress monitor request lets the
	 * dialog show a progress part.
	 */
	@Override
	public void addPages() {
		addPage(newProjectPage);
		addPage(newProjectPreviewPage);
		setHelpAvailable(true);
		setNeedsProgressMonitor(true);

	}

	/**
	 * Runs the wizard in a standalone dialog without a workbench; open blocks in the dialog's
	 * event loop until it closes, and then the display is disposed.
	 */
	public static void main(String[] args) {
		final Display display = new Display();
		final Shell shell = new Shell(display);
		final WizardDialog dialog = new WizardDialog(shell, new M2MWizard());
		dialog.open();
		display.dispose();
	}

	/**
	 * Neither argument is used; the pages are created in the constructor.
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {

	}
	
	
	/**
	 * Finds the classifier named moduleName plus SourceModel in the file's first package, such as
	 * ComSourceModel for module Com, and returns the type names of its contained references in
	 * order. If no such classifier exists, getEClassifier yields null and the chain throws
	 * NullPointerException; moduleName is empty until performFinish runs.
	 */
	public ArrayList<String> getSourceModelList(String aFilePath)
			throws Exception {

		
		ArrayList<String> sourceModelList = new ArrayList<String>();
		
		ResourceSet resourceSet = new ResourceSetImpl();

		Resource ecoreResource = resourceSet.getResource(URI.createFileURI(aFilePath),true);
		
		EPackage ePackage = (EPackage)ecoreResource.getContents().get(0);
		
		EList<EObject> aEObjectList = ePackage.getEClassifier(moduleName+"SourceModel").eContents();
		
		for(EObject aEObject : aEObjectList) {
			// A classifier's contents also include items other than references, such as attributes
			// and operations; only reference instances are kept.
			if(aEObject instanceof EReferenceImpl) {
				EReferenceImpl aEReferenceImpl = (EReferenceImpl)aEObject;
				sourceModelList.add(aEReferenceImpl.getEType().getName());
			}
		}
		
		
		return sourceModelList;
	}



}
