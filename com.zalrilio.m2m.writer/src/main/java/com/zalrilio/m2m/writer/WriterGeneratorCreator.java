/*
 * Writes into the given project the Java source of an Acceleo generator class that runs the single
 * template generateAllFiles. The package is built from AdapterGenConfig's getaAutoSarName value
 * and its lower-cased module name, and the generated MODULE_FILE_NAME points at the same package
 * path. The text is built as one string with CRLF line ends, written in one go, and followed by
 * the platform line separator. Failures are printed and never reach the caller.
 */
package com.zalrilio.m2m.writer;

import com.zalrilio.m2m.adapter.common.AdapterGenConfig;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.eclipse.core.resources.IProject;

/**
 * Writes main/Generator.java, the Acceleo main class of the Generator.mtl module that
 * WriterGeneratorMTLCreator writes beside it. <Module>TargetModelWriter runs it through the
 * (EObject, File, List) constructor.
 */
public class WriterGeneratorCreator {

	public void initializeWriterGeneratorCreator(IProject project) {
		BufferedWriter bufferedWriter = null;
		try {
			// Example: with getaAutoSarName "a3g_as460" and module "Adc", this gives
			// com.zalrilio.a3g_as460.adcwriter.main.
			String writerPackage = "com.zalrilio." + AdapterGenConfig.getaAutoSarName() + "."
					+ AdapterGenConfig.getModuleName().toLowerCase() + "writer.main";
			// For the example package, the target is <project
			// location>/src/com/zalrilio/a3g_as460/adcwriter/main/Generator.java. Parent folders
			// are not created here, so createNewFile throws an IOException when they are missing,
			// and the method then only prints it.
			File f1 = new File(project.getLocation().toString() + File.separator + "src/"
					+ writerPackage.replace('.', '/') + "/Generator.java");
			f1.createNewFile();
			// FileWriter truncates an existing file and uses the platform's default charset.
			// Because of the truncation, an earlier Generator.java is replaced, not appended to.
			bufferedWriter = new BufferedWriter(new FileWriter(f1));
			StringBuilder stringBuilder = new StringBuilder();

			// @formatter:off
			stringBuilder
					.append("package " + writerPackage + ";\r\n" + "\r\n"
							+ "import java.io.File;\r\n" + "import java.io.IOException;\r\n" + "import java.util.List;\r\n" + "\r\n"
							+ "import org.eclipse.acceleo.engine.service.AbstractAcceleoGenerator;\r\n"
							+ "import org.eclipse.emf.common.util.URI;\r\n" + "import org.eclipse.emf.ecore.EObject;\r\n" + "\r\n"
							+ "/**\r\n" + " * Entry point of the 'Generator' generation module.\r\n" + " */\r\n"
							+ "public class Generator extends AbstractAcceleoGenerator {\r\n"
							+ "	public static final String MODULE_FILE_NAME = \"/" + writerPackage.replace('.', '/') + "/Generator\";\r\n" + "\r\n"
							+ "	public static final String[] TEMPLATE_NAMES = { \"generateAllFiles\" };\r\n" + "\r\n"
							+ "	public Generator(URI modelURI, File targetFolder, List<? extends Object> arguments) throws IOException {\r\n"
							+ "		initialize(modelURI, targetFolder, arguments);\r\n" + "	}\r\n" + "\r\n"
							+ "	public Generator(EObject model, File targetFolder, List<? extends Object> arguments) throws IOException {\r\n"
							+ "		initialize(model, targetFolder, arguments);\r\n" + "	}\r\n" + "\r\n"
							+ "	@Override\r\n" + "	public String getModuleName() {\r\n" + "		return MODULE_FILE_NAME;\r\n" + "	}\r\n" + "\r\n"
							+ "	@Override\r\n" + "	public String[] getTemplateNames() {\r\n" + "		return TEMPLATE_NAMES;\r\n" + "	}\r\n"
							+ "}\r\n");
			// @formatter:on

			bufferedWriter.write(stringBuilder.toString());
			bufferedWriter.write(System.lineSeparator()); // add a new line

		} catch (Exception e) {
			// Failures are only printed, and the method returns normally.
			e.printStackTrace();
		} finally {
			// Closing flushes the buffer, so without it the text may never reach the disk. Doing
			// it in finally also releases the file after a failed write.
			try {
				if (bufferedWriter != null)
					bufferedWriter.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
