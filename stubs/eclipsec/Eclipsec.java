// Stand-in for the headless Eclipse launcher eclipsec.exe with the EMF SDK (a host program that is
// not rebuilt here). It does the work of the two applications GenmodelCreater starts, with EMF's
// own standalone jars: org.eclipse.emf.importer.ecore.Ecore2GenModel and
// org.eclipse.emf.codegen.ecore.Generator. Started by the eclipsec.exe script beside it.

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.emf.codegen.ecore.generator.Generator;
import org.eclipse.emf.codegen.ecore.generator.GeneratorAdapterFactory;
import org.eclipse.emf.codegen.ecore.genmodel.GenModel;
import org.eclipse.emf.codegen.ecore.genmodel.GenModelFactory;
import org.eclipse.emf.codegen.ecore.genmodel.GenModelPackage;
import org.eclipse.emf.codegen.ecore.genmodel.GenPackage;
import org.eclipse.emf.codegen.ecore.genmodel.generator.GenBaseGeneratorAdapter;
import org.eclipse.emf.codegen.ecore.genmodel.generator.GenModelGeneratorAdapterFactory;
import org.eclipse.emf.common.util.BasicMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.EcoreResourceFactoryImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;

public class Eclipsec {

	public static void main(String[] args) throws Exception {
		List<String> arguments = Arrays.asList(args);
		String application = arguments.get(arguments.indexOf("-application") + 1);
		ResourceSet resourceSet = new ResourceSetImpl();
		resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("ecore", new EcoreResourceFactoryImpl());
		resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("genmodel", new XMIResourceFactoryImpl());
		resourceSet.getPackageRegistry().put(GenModelPackage.eNS_URI, GenModelPackage.eINSTANCE);
		if (application.endsWith("Ecore2GenModel")) {
			ecoreToGenModel(arguments.subList(arguments.indexOf("-application") + 2, arguments.size()), resourceSet);
		} else if (application.endsWith("Generator")) {
			int projects = arguments.indexOf("-projects");
			generate(new File(arguments.get(projects + 1)), arguments.get(projects + 2), resourceSet);
		} else {
			throw new IllegalArgumentException("Unknown application " + application);
		}
	}

	/**
	 * Arguments: the ecore paths, the genmodel path, "-modelProject folder src" and
	 * "-package nsURI basePackage prefix" per package.
	 */
	private static void ecoreToGenModel(List<String> arguments, ResourceSet resourceSet) throws Exception {
		int index = 0;
		while (!arguments.get(index).startsWith("-")) {
			index++;
		}
		List<String> ecorePaths = arguments.subList(0, index - 1);
		String genmodelPath = arguments.get(index - 1);
		File genmodelFile = new File(genmodelPath);
		List<EPackage> ePackages = new ArrayList<EPackage>();
		List<Resource> ecoreResources = new ArrayList<Resource>();
		for (String ecorePath : ecorePaths) {
			Resource ecoreResource = resourceSet.getResource(URI.createFileURI(ecorePath), true);
			ecoreResources.add(ecoreResource);
			ePackages.add((EPackage) ecoreResource.getContents().get(0));
		}
		// Each ecore is written beside the genmodel under its own file name, and the genmodel refers
		// to these copies.
		for (Resource ecoreResource : ecoreResources) {
			File copy = new File(genmodelFile.getParentFile(), URI.decode(ecoreResource.getURI().lastSegment()));
			ecoreResource.setURI(URI.createFileURI(copy.getAbsolutePath()));
			ecoreResource.save(null);
		}
		GenModel genModel = GenModelFactory.eINSTANCE.createGenModel();
		genModel.initialize(ePackages);
		for (; index < arguments.size(); index++) {
			if (arguments.get(index).equals("-modelProject")) {
				String projectName = new File(arguments.get(index + 1)).getName();
				genModel.setModelDirectory("/" + projectName + "/" + arguments.get(index + 2));
				genModel.setModelPluginID(projectName);
				genModel.setModelName(genmodelFile.getName().replace(".genmodel", ""));
			} else if (arguments.get(index).equals("-package")) {
				for (GenPackage genPackage : genModel.getGenPackages()) {
					if (genPackage.getEcorePackage().getNsURI().equals(arguments.get(index + 1))) {
						genPackage.setBasePackage(arguments.get(index + 2));
						genPackage.setPrefix(arguments.get(index + 3));
					}
				}
			}
		}
		Resource genmodelResource = resourceSet.createResource(URI.createFileURI(genmodelFile.getAbsolutePath()));
		genmodelResource.getContents().add(genModel);
		genmodelResource.save(null);
		System.out.println("Created " + genmodelFile);
	}

	/**
	 * Generates the model code of the genmodel into the project folder; platform:/resource/ stands
	 * for the folder that holds the project.
	 */
	private static void generate(File projectFolder, String genmodelPath, ResourceSet resourceSet) throws IOException {
		createPluginProject(projectFolder);
		resourceSet.getURIConverter().getURIMap().put(URI.createPlatformResourceURI("/", true),
				URI.createFileURI(projectFolder.getAbsoluteFile().getParent() + "/"));
		GenModel genModel = (GenModel) resourceSet.getResource(URI.createFileURI(genmodelPath), true).getContents().get(0);
		GeneratorAdapterFactory.Descriptor.Registry.INSTANCE.addDescriptor(GenModelPackage.eNS_URI, GenModelGeneratorAdapterFactory.DESCRIPTOR);
		genModel.reconcile();
		genModel.setCanGenerate(true);
		Generator generator = new Generator();
		generator.setInput(genModel);
		// Only the model code is generated here, unlike EMF's Generator application, which also
		// generates edit, editor or test code when -edit, -editor or -tests is given.
		generator.generate(genModel, GenBaseGeneratorAdapter.MODEL_PROJECT_TYPE, new BasicMonitor.Printing(System.out));
		System.out.println("Generated " + projectFolder);
	}

	/**
	 * Writes the .project and .classpath of a Java plug-in project into a project folder that has
	 * no .project yet, as the generator does for a new model project inside Eclipse.
	 */
	private static void createPluginProject(File projectFolder) throws IOException {
		if (new File(projectFolder, ".project").exists()) {
			return;
		}
		projectFolder.mkdirs();
		StringBuilder buildSpec = new StringBuilder();
		for (String builder : new String[] { "org.eclipse.jdt.core.javabuilder", "org.eclipse.pde.ManifestBuilder",
				"org.eclipse.pde.SchemaBuilder" }) {
			buildSpec.append("\t\t<buildCommand>\n\t\t\t<name>" + builder + "</name>\n\t\t\t<arguments>\n\t\t\t</arguments>\n\t\t</buildCommand>\n");
		}
		Files.writeString(new File(projectFolder, ".project").toPath(), """
				<?xml version="1.0" encoding="UTF-8"?>
				<projectDescription>
					<name>%s</name>
					<comment></comment>
					<projects>
					</projects>
					<buildSpec>
				%s	</buildSpec>
					<natures>
						<nature>org.eclipse.jdt.core.javanature</nature>
						<nature>org.eclipse.pde.PluginNature</nature>
					</natures>
				</projectDescription>
				""".formatted(projectFolder.getName(), buildSpec));
		Files.writeString(new File(projectFolder, ".classpath").toPath(), """
				<?xml version="1.0" encoding="UTF-8"?>
				<classpath>
					<classpathentry kind="src" path="src"/>
					<classpathentry kind="con" path="org.eclipse.jdt.launching.JRE_CONTAINER"/>
					<classpathentry kind="con" path="org.eclipse.pde.core.requiredPlugins"/>
					<classpathentry kind="output" path="bin"/>
				</classpath>
				""");
	}
}
