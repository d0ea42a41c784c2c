/*
 * Runs the wizard's Finish once for module Adc before all tests. Before that, it puts a link to
 * the eclipsec script under stubs where GenmodelCreater looks for the launcher. It then waits for
 * the five jobs whose names end in Creation and refreshes the workspace. The tests share the
 * resulting projects, the static wizard and the launcher link, and they check the files each job
 * left. The last test deletes the link, so a test run after it in the same class can no longer
 * start the launcher.
 */
package com.zalrilio.m2m.wizard.tests;

import static com.zalrilio.m2m.wizard.tests.WizardTestSupport.data;
import static com.zalrilio.m2m.wizard.tests.WizardTestSupport.field;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalrilio.m2m.wizard.ProjectNameComparator;
import com.zalrilio.m2m.wizard.ProjectUtils;
import com.zalrilio.m2m.wizard.ui.M2MWizard;
import com.zalrilio.m2m.wizard.utils.GenmodelCreater;
import com.zalrilio.m2m.wizard.utils.ManifestUpdater;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jdt.core.IJavaModelMarker;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Finish with module Adc, AUTOSAR AS460 and project A3G: the five jobs create the five projects.
 */
public class FinishTest {

	/**
	 * Each project name is this prefix plus a suffix; for example, "reader" gives
	 * com.zalrilio.a3g_as460.adcreader.
	 */
	private static final String PREFIX = "com.zalrilio.a3g_as460.adc";
	/**
	 * Kept so publicCallsSeeTheCreatedProjects can still call getSourceModelList after the dialog
	 * has closed.
	 */
	private static M2MWizard wizard;
	private static File launcher;
	/**
	 * A relative path, resolved against the working directory of the test run.
	 */
	private static Path models = Path.of("target/model files");

	@BeforeAll
	static void finish() throws Exception {
		// GenmodelCreater runs <install location minus its first character>eclipsec.exe, a path
		// relative to the working directory: the stand-in goes there.
		launcher = new File(Platform.getInstallLocation().getURL().getPath().substring(1), "eclipsec.exe");
		// Creates the folders so the link can be made even when the install location's folder does
		// not exist relative to the working directory.
		launcher.getParentFile().mkdirs();
		// createSymbolicLink throws FileAlreadyExistsException if a link from an earlier run is
		// still there, so any old one is removed first.
		Files.deleteIfExists(launcher.toPath());
		// The link target is made absolute because a relative target would be resolved against the
		// link's own folder, not the working directory.
		Files.createSymbolicLink(launcher.toPath(), Path.of("../stubs/eclipsec/eclipsec.exe").toAbsolutePath());

		WizardDialog dialog = WizardTestSupport.openWizard();
		wizard = (M2MWizard) dialog.getCurrentPage().getWizard();
		Object creationPage = dialog.getCurrentPage();
		// the ecores are chosen in a folder whose name holds a blank, as the workspace's does (pom.xml)
		Files.createDirectories(models);
		// REPLACE_EXISTING lets the setup run again over copies left by an earlier run.
		for (String name : Arrays.asList("AdcSourceModel.ecore", "AdcCommon.ecore", "AdcTargetModel.ecore")) {
			Files.copy(Path.of(data(name)), models.resolve(name), StandardCopyOption.REPLACE_EXISTING);
		}
		// The widgets are filled through their private fields, so no browse dialog has to be
		// answered.
		org.eclipse.swt.widgets.List sources = field(creationPage, "sourceEcoreList");
		// the model with the root class first: the second one, without it, must not overwrite it
		sources.setItems(model("AdcSourceModel.ecore"), model("AdcCommon.ecore"));
		Text target = field(creationPage, "targetEcoreFilePathText");
		target.setText(model("AdcTargetModel.ecore"));
		// performFinish only schedules the jobs; the projects exist only after the wait below.
		assertTrue(wizard.performFinish());
		dialog.close();

		List<Job> jobs = new ArrayList<Job>();
		// find(null) returns every job known to the job manager, so the jobs are picked out by
		// their name suffix.
		for (Job job : Job.getJobManager().find(null)) {
			if (job.getName().endsWith("Creation")) {
				jobs.add(job);
			}
		}
		assertEquals(5, jobs.size());
		// waitUntil runs queued UI events between checks, so jobs that post work to the UI thread
		// can finish. The limit is 300 000 ms, or five minutes. On a timeout nothing fails here;
		// the tests fail later on missing files.
		WizardTestSupport.waitUntil(() -> jobs.stream().allMatch(job -> job.getState() == Job.NONE), 300_000);
		// The launcher and java.io write files behind the workspace's back. Until this refresh,
		// exists() and getFolder on those resources would report them missing.
		ResourcesPlugin.getWorkspace().getRoot().refreshLocal(IResource.DEPTH_INFINITE, null);
	}

	private static String model(String fileName) {
		return models.resolve(fileName).toAbsolutePath().toString();
	}

	private static IProject project(String suffix) {
		return ResourcesPlugin.getWorkspace().getRoot().getProject(PREFIX + suffix);
	}

	/**
	 * Reads straight from disk through the resource's location. The assertion message names
	 * project/path, so a missing file is identified in the failure.
	 */
	private static String read(IProject project, String path) throws Exception {
		assertTrue(project.getFile(path).exists(), project.getName() + "/" + path);
		return Files.readString(project.getFile(path).getLocation().toFile().toPath());
	}

	@Test
	public void modelProjectsHoldGeneratedModelCode() throws Exception {
		File root = ResourcesPlugin.getWorkspace().getRoot().getLocation().toFile();
		// The genmodels are expected in the workspace root folder, not inside a project. The
		// target one is spelled Adctargetmodel, the name the last test also passes to
		// GenmodelCreater.
		assertTrue(new File(root, "AdcSourceModel.genmodel").exists());
		assertTrue(new File(root, "Adctargetmodel.genmodel").exists());
		assertTrue(project("sourcemodel").getFolder("model").exists());
		assertTrue(project("targetmodel").getFolder("model").exists());
		assertTrue(project("sourcemodel").getFile("src/com/zalrilio/a3g_as460/AdcSourceModel/AdcGroup.java").exists());
		assertTrue(project("sourcemodel").getFile("src/com/zalrilio/a3g_as460/AdcCommon/AdcUnit.java").exists());
		assertTrue(project("targetmodel").getFile("src/com/zalrilio/a3g_as460/AdcTargetModel/Adc_Cfg_h.java").exists());
		// the model projects are Java plug-in projects whose model code builds
		List<String> packages = new ArrayList<String>();
		for (String suffix : Arrays.asList("sourcemodel", "targetmodel")) {
			IProject project = project(suffix);
			assertTrue(project.hasNature("org.eclipse.jdt.core.javanature"), suffix);
			assertTrue(project.hasNature("org.eclipse.pde.PluginNature"), suffix);
			// A full build makes the markers reflect the generated sources. Only errors are kept;
			// a marker without a severity counts as 0 (info). Comparing with an empty list puts
			// the error messages into the failure output.
			project.build(IncrementalProjectBuilder.FULL_BUILD, null);
			assertEquals(List.of(), Arrays.stream(project.findMarkers(IJavaModelMarker.JAVA_MODEL_PROBLEM_MARKER, true, IResource.DEPTH_INFINITE))
					.filter(marker -> marker.getAttribute(IMarker.SEVERITY, 0) == IMarker.SEVERITY_ERROR)
					.map(marker -> marker.getAttribute(IMarker.MESSAGE, "")).collect(Collectors.toList()), suffix);
			// The packages of both model projects are pooled, since the source model's two
			// packages and the target model's package live in different projects.
			for (IPackageFragment fragment : new ProjectUtils().getAvailablePackages(project)) {
				packages.add(fragment.getElementName());
			}
		}
		assertTrue(packages.containsAll(Arrays.asList("com.zalrilio.a3g_as460.AdcSourceModel", "com.zalrilio.a3g_as460.AdcCommon",
				"com.zalrilio.a3g_as460.AdcTargetModel")), packages.toString());
	}

	@Test
	public void pluginProjectsAreJavaPluginProjects() throws Exception {
		for (String suffix : Arrays.asList("reader", "adapter", "writer")) {
			IProject project = project(suffix);
			assertTrue(project.hasNature("org.eclipse.jdt.core.javanature"), suffix);
			assertTrue(project.hasNature("org.eclipse.pde.PluginNature"), suffix);
			assertTrue(project.hasNature("org.eclipse.acceleo.ide.ui.acceleoNature"), suffix);
			assertTrue(project.getFolder("bin").exists() && project.getFolder("src").exists(), suffix);
			assertTrue(read(project, ".classpath").contains("path=\"src\""), suffix);
			assertTrue(read(project, "build.properties").contains("source.. = src/"), suffix);
			String manifest = read(project, "META-INF/MANIFEST.MF");
			assertTrue(manifest.contains("Bundle-SymbolicName: " + PREFIX + suffix + ";singleton:=true"), manifest);
			assertTrue(manifest.contains("Export-Package: " + PREFIX + suffix), manifest);
		}
		// In a manifest, a continued header goes on after a line break with a leading space. This
		// checks that org.eclipse.osgi follows org.eclipse.ui on the next line.
		assertTrue(read(project("reader"), "META-INF/MANIFEST.MF")
				.contains("Require-Bundle: org.eclipse.ui," + System.lineSeparator() + " org.eclipse.osgi;"));
		for (String pkg : Arrays.asList("utils", "factory", "validator")) {
			assertTrue(project("adapter").getFolder("src/com/zalrilio/a3g_as460/adcadapter/" + pkg).exists(), pkg);
		}
	}

	@Test
	public void readerAndAdapterClassesAreGenerated() throws Exception {
		String reader = read(project("reader"), "src/com/zalrilio/a3g_as460/adcreader/AdcReader.java");
		assertTrue(reader.contains("package com.zalrilio.a3g_as460.adcreader;"), reader);
		assertTrue(reader.contains("import com.zalrilio.a3g_as460.AdcSourceModel.*;"), reader);
		assertTrue(reader.contains("import com.zalrilio.a3g_as460.AdcCommon.*;"), reader);
		assertTrue(reader.contains("public class AdcReader {"), reader);
		assertTrue(reader.contains("public void initAdcSourceModel(AdcSourceModel object) {"), reader);
		// The generated code uses CRLF line ends and tab indents, so the expected method bodies
		// are matched character for character.
		assertTrue(reader.contains("public void initAdcGroup(AdcGroup object) {\r\n		object.setChannels(0);\r\n"
				+ "		object.setEnabled(false);\r\n	}"), reader);

		String adapter = read(project("adapter"), "src/com/zalrilio/a3g_as460/adcadapter/AdcAdapter.java");
		// The header is expected to carry the user.name of the JVM running the test.
		assertTrue(adapter.contains("* User : " + System.getProperty("user.name")), adapter);
		assertTrue(adapter.contains("import com.zalrilio.a3g_as460.AdcTargetModel.*;"), adapter);
		assertTrue(adapter.contains("public void initAdc_Cfg_h(Adc_Cfg_h object) {\r\n		object.setName(\"adc\");\r\n"
				+ "		object.setCount(0);\r\n	}"), adapter);
		// Adc_Cfg_h is reached through two references, and gets one method
		assertEquals(adapter.indexOf("initAdc_Cfg_h("), adapter.lastIndexOf("initAdc_Cfg_h("));
		// The root class's method must come before the methods of the classes it reaches.
		assertTrue(adapter.indexOf("initAdcTargetModel(") < adapter.indexOf("initAdc_PBcfg_c("), adapter);
		// float and short values are cast to the setter's type
		// a long gets its value too, and an enum none
		assertTrue(adapter.contains("public void initAdc_PBcfg_c(Adc_PBcfg_c object) {\r\n		object.setEnabled(false);\r\n"
				+ "		object.setRatio((float) 0.0);\r\n		object.setPin((short) 0);\r\n		object.setTotal((long) 0);\r\n	}"), adapter);
	}

	@Test
	public void writerProjectHoldsItsGeneratorFiles() throws Exception {
		IProject writer = project("writer");
		// The writer project holds a link to the target ecore, not a copy of it.
		assertTrue(writer.getFile("TargetModel.ecore").isLinked());
		String dir = "src/com/zalrilio/a3g_as460/adcwriter/";
		assertTrue(read(writer, dir + "AdcTargetModelWriter.java").contains("public class AdcTargetModelWriter {"));
		assertTrue(read(writer, dir + "services/DateService.java").contains("public class DateService {"));
		assertTrue(read(writer, dir + "services/dateService.mtl").contains("[module dateService("));
		String generator = read(writer, dir + "main/Generator.java");
		assertTrue(generator.contains("package com.zalrilio.a3g_as460.adcwriter.main;"), generator);
		assertTrue(generator.contains("public class Generator extends AbstractAcceleoGenerator {"), generator);
		assertTrue(generator.contains("MODULE_FILE_NAME = \"/com/zalrilio/a3g_as460/adcwriter/main/Generator\";"), generator);
		assertTrue(generator.contains("TEMPLATE_NAMES = { \"generateAllFiles\" };"), generator);
		assertTrue(generator.contains("public Generator(EObject model, File targetFolder, List<? extends Object> arguments)"));
		String mtl = read(writer, dir + "main/Generator.mtl");
		assertTrue(mtl.contains("[template public generateAllFiles(classObject : AdcTargetModel ,"), mtl);
		assertTrue(mtl.contains("[generate_Adc_Cfg_h(classObject.Adc_Cfg_h, isVariantAware, variantName)/]"), mtl);
		String unit = read(writer, dir + "files/generate_Adc_Cfg_h.mtl");
		assertTrue(unit.contains("[file ('inc/'"), unit);
		assertTrue(unit.contains("#define ADC_CFG_H\r\n\r\n#endif\r\n[/file]"), unit);
		assertTrue(read(writer, dir + "files/generate_Adc_PBcfg_c.mtl").contains("[file ('src/'"));
		assertTrue(read(writer, dir + "files/generate_header.mtl").contains("BSW MODULE DESCRIPTION : Adc.arxml"));
		// a reference not named like its type is no generation unit
		assertFalse(writer.getFile(dir + "files/generate_settings.mtl").exists());
		// each module import names a module file of the writer
		for (String module : Arrays.asList("main/Generator", "files/generate_Adc_Cfg_h", "files/generate_header")) {
			// Matches imports such as [import a::b::m/] and captures a::b::m. Replacing :: with /
			// and adding .mtl then gives src/a/b/m.mtl.
			Matcher imports = Pattern.compile("\\[import ([\\w:]+)/\\]").matcher(read(writer, dir + module + ".mtl"));
			// Requiring one match before the loop makes a module with no import fail, not pass
			// without checking anything.
			assertTrue(imports.find(), module);
			do {
				assertTrue(writer.getFile("src/" + imports.group(1).replace("::", "/") + ".mtl").exists(), imports.group());
			} while (imports.find());
		}
	}

	@Test
	public void publicCallsSeeTheCreatedProjects() throws Exception {
		ProjectUtils utils = new ProjectUtils();
		IProject reader = utils.getProjectByName(PREFIX + "reader");
		assertTrue(reader.exists());
		List<String> packages = new ArrayList<String>();
		for (IPackageFragment fragment : utils.getAvailablePackages(reader)) {
			packages.add(fragment.getElementName());
		}
		assertEquals(Arrays.asList(PREFIX + "reader"), packages);
		// A handle to a project that does not exist must give an empty list, not an exception.
		assertTrue(utils.getAvailablePackages(utils.getProjectByName("missing")).isEmpty());

		ProjectNameComparator comparator = new ProjectNameComparator();
		// project("Writer") names no created project, since the created one ends in lowercase
		// writer. So the comparison works on handles alone.
		assertTrue(comparator.compare(null, project("Writer"), project("reader")) > 0);
		assertEquals(0, comparator.compare(null, "b", "a"));

		assertEquals(Arrays.asList("AdcGroup"), wizard.getSourceModelList(data("AdcSourceModel.ecore")));
	}

	@Test
	public void manifestUpdateAddsToTheHeadersItFinds() throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("manifest.update");
		project.create(null);
		project.open(null);
		project.getFolder("META-INF").create(true, true, null);
		// Require-Bundle here spans two lines, and the Manifest parser joins them as "a,b". The
		// expected result "a,x,y,b" places the added bundles after the first line's entry.
		project.getFile("META-INF/MANIFEST.MF").create(new ByteArrayInputStream(
				"Manifest-Version: 1.0\nRequire-Bundle: a,\n b\nExport-Package: p\n".getBytes()), true, null);
		// The project is created in the workspace's default location and is left there after the
		// test.
		new ManifestUpdater().updateManifestFile(project, new String[] { "x", "y" }, new String[] { "q" });
		try (FileInputStream in = new FileInputStream(project.getFile("META-INF/MANIFEST.MF").getLocation().toFile())) {
			Attributes headers = new Manifest(in).getMainAttributes();
			assertEquals("a,x,y,b", headers.getValue("Require-Bundle"));
			assertEquals("p,q", headers.getValue("Export-Package"));
		}
	}

	@Test
	public void genmodelImportFailsWhenTheLauncherCannotStart() throws Exception {
		// Without the link, the launcher cannot start. GenmodelCreater must then throw
		// UncheckedIOException and not return normally.
		Files.delete(launcher.toPath());
		assertThrows(UncheckedIOException.class, () -> new GenmodelCreater().EcoreToGenModelCreator("Adctargetmodel",
				new String[] { model("AdcTargetModel.ecore") }, new File("target").getAbsolutePath(), model("AdcTargetModel.ecore")));
	}
}
