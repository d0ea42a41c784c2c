/*
 * Wraps a workspace project and turns it into a Java plug-in project whose setup depends on
 * genType. Calls must come in order: the constructor creates the project, initializeProject sets
 * the natures and the bin and src folders and stores the Java project, and makeAJavaProject then
 * uses that Java project to set the classpath and, for types other than sourcemodel and
 * targetmodel, writes the manifest and build.properties. The dependency and export lists must be
 * set before that last step, since they go into the manifest. launchAcceleoGenerator acts only for
 * the adapter, reader and writer types.
 */
package com.zalrilio.m2m.wizard.utils;

import com.zalrilio.m2m.wizard.AcceleoGenerator;
import com.zalrilio.m2m.wizard.BuildpropertiesCreator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jdt.launching.LibraryLocation;

public class PluginProject {

	/**
	 * No default: both lists are null until set, and createBuildFiles streams them.
	 */
	private List<String> dependencies;
	private List<String> exportpackages;
	private String genType;
	/**
	 * Package names created in src each time the classpath is set.
	 */
	private List<String> subPackageList = new ArrayList<String>();
	private IProject iProject;
	private IJavaProject iJavaProject;
	private List<String> PROJECT_NATURES = Arrays.asList("org.eclipse.jdt.core.javanature",
			"org.eclipse.pde.PluginNature", "org.eclipse.acceleo.ide.ui.acceleoNature");

	/**
	 * genType is compared case-sensitively in createJavaProject and launchAcceleoGenerator, but
	 * ignoring case in makeAJavaProject.
	 */
	public PluginProject(String projectName, String[] path, String genType) {
		this.iProject = CustomProjectSupport.createProject(projectName, path, null);
		this.genType = genType;
	}

	public void initializeProject() throws CoreException {
		setProjectNature(PROJECT_NATURES);
		createJavaProject();
	}

	public List<String> getDependencies() {
		return dependencies;
	}

	public void setDependencies(List<String> dependencies) {
		this.dependencies = dependencies;
	}

	public List<String> getExportpackages() {
		return exportpackages;
	}

	public void setExportpackages(List<String> exportpackages) {
		this.exportpackages = exportpackages;
	}

	public IProject getiProject() {
		return iProject;
	}

	public void setiProject(IProject iProject) {
		this.iProject = iProject;
	}

	public String getGenType() {
		return genType;
	}

	public void setGenType(String genType) {
		this.genType = genType;
	}

	public List<String> getSubPackageList() {
		return subPackageList;
	}

	public void setSubPackageList(List<String> aSubPackageList) {
		this.subPackageList = aSubPackageList;
	}

	public List<String> getProjectNatures() {
		return PROJECT_NATURES;
	}

	/**
	 * An existing file of that name is left as it is, even when it links elsewhere.
	 */
	public void createLinkedEcoreFile(String targetFileName, String sourceFilePath) throws CoreException {

		IFile targetFile = iProject.getFile(targetFileName);
		IPath sourcePath = new Path(sourceFilePath);

		if (!targetFile.exists()) {
			targetFile.createLink(sourcePath, IResource.NONE, null);
		}
	}

	public void makeAJavaProject(String prjVersion) throws Exception {
		IFolder sourceFolder =iProject.getFolder(M2MConstants.SRC);
		IPackageFragmentRoot root = iJavaProject.getPackageFragmentRoot(sourceFolder);
		updateClassPath(root);
		if (!(genType.equalsIgnoreCase(M2MConstants.SOURCEMODEL) ||genType.equalsIgnoreCase(M2MConstants.TARGETMODEL))) {
			createBuildFiles(root,prjVersion);
		}
	}

	/**
	 * The raw classpath is first replaced with one library entry per JRE location, then the src
	 * entry is appended; for example, a JRE with two locations ends with three entries. Any
	 * earlier entries are dropped.
	 */
	private void updateClassPath(IPackageFragmentRoot root) throws JavaModelException {

		List<IClasspathEntry> entries = new ArrayList<IClasspathEntry>();
		IVMInstall vmInstall = JavaRuntime.getDefaultVMInstall();

		LibraryLocation[] locations = JavaRuntime.getLibraryLocations(vmInstall);
		for (LibraryLocation element : locations) {
			entries.add(JavaCore.newLibraryEntry(element.getSystemLibraryPath(), null, null));
		}
		// add libs to project class path
		iJavaProject.setRawClasspath(entries.toArray(new IClasspathEntry[entries.size()]), null);
		// create sub packages if necessary
		createSubPackages(root);
		// add the source folder to the Java build path
		IClasspathEntry[] oldEntries = iJavaProject.getRawClasspath();
		IClasspathEntry[] newEntries = new IClasspathEntry[oldEntries.length + 1];
		System.arraycopy(oldEntries, 0, newEntries, 0, oldEntries.length);
		newEntries[oldEntries.length] = JavaCore.newSourceEntry(root.getPath());
		iJavaProject.setRawClasspath(newEntries, null);
	}

	private void createBuildFiles(IPackageFragmentRoot root,String prjVersion) throws Exception {
		root.createPackageFragment(iProject.getName(), true, null);
		// --create META-INF folder and META-INF/Manifest.MF file
		IFolder metaInfFolder = iProject.getFolder("META-INF");
		// Creating a folder that already exists throws CoreException, so this step needs a project
		// without META-INF.
		metaInfFolder.create(false, true, null);

		ManifestCreator mfCreator = new ManifestCreator();
		// The manifest must exist first, because ManifestUpdater only edits an existing file.
		mfCreator.initializeManifestFile(iProject,prjVersion);
		// --create build.properties file
		BuildpropertiesCreator bfCreator = new BuildpropertiesCreator();
		bfCreator.initializeBuildFile(iProject);
		// --add require dependencies and export packages to MANIFEST.MF
		ManifestUpdater mfUpdater = new ManifestUpdater();
		mfUpdater.updateManifestFile(iProject, dependencies.stream().toArray(String[]::new),
				exportpackages.stream().toArray(String[]::new));
		// --Delete Project Package
		// (named like this project, not read from the shared settings that other jobs overwrite)
		iProject.getFolder(iProject.getName()).delete(true, null);
	}
	/**
	 * A package that fails is printed and skipped, so the rest are still created.
	 */
	private void createSubPackages(IPackageFragmentRoot root) throws JavaModelException {
		subPackageList.forEach(pkgFragment -> {
			try {
				root.createPackageFragment(pkgFragment, true, null);
			} catch (JavaModelException e) {
				e.printStackTrace();
			}
		});
	}

	private void setProjectNature(List<String> naturelist) throws CoreException {
		IProjectDescription description = iProject.getDescription();
		// Replaces the whole nature list rather than adding to it.
		description.setNatureIds(naturelist.stream().toArray(String[]::new));
		iProject.setDescription(description, null);
	}

	
	
	public void launchAcceleoGenerator(String[] ecorepath,SubMonitor subMonitor) throws CoreException {
		AcceleoGenerator gen = new AcceleoGenerator();
		if (genType.equals(M2MConstants.ADAPTER) || genType.equals(M2MConstants.READER)
				|| genType.equals(M2MConstants.WRITER)) {
			// One generator run per ecore path, in array order.
			for (int i = 0; i < ecorepath.length; i++) {
				gen.launchAcceleoGenerator(iProject, ecorepath[i], genType,subMonitor);
			}

		}
	}

	/**
	 * The Java project is stored only after the folders are made, so an exception here leaves
	 * iJavaProject as it was before.
	 */
	public void createJavaProject() throws CoreException, JavaModelException {
		// create a Java Project
		IJavaProject javaProject = JavaCore.create(this.iProject);
		IFolder binFolder = iProject.getFolder(M2MConstants.BIN);
		if (!binFolder.exists()) {
			binFolder.create(false, true, null);
		}
		javaProject.setOutputLocation(binFolder.getFullPath(), null);
		IFolder sourceFolder =iProject.getFolder(M2MConstants.SRC);
		// Model types get no src folder here.
		if(!(genType.equals(M2MConstants.SOURCEMODEL)|| genType.equals(M2MConstants.TARGETMODEL))) {
			if (!sourceFolder.exists()) {
			sourceFolder.create(false, true, null);
			}
		}
		this.iJavaProject = javaProject;
		
	}

}
