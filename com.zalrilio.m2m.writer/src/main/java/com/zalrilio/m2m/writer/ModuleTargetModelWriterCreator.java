/*
 * Writes the Java source of a <Module>TargetModelWriter class into the generated project's writer
 * package. The emitted constructor takes a target model, project, logger, output folder, variant
 * flag and variant name. It puts the flag and then the name into an argument list and runs a
 * Generator on the model with that list, logging either success or the exception message. This
 * order matches the isVariantAware and variantName parameters that follow the model object in each
 * template createMtlFile writes.
 */
package com.zalrilio.m2m.writer;

import com.zalrilio.m2m.adapter.common.AdapterGenConfig;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.eclipse.core.resources.IProject;

public class ModuleTargetModelWriterCreator {

	public void initializeModuleTargetModelWriter(IProject project) {
		BufferedWriter bufferedWriter = null;
		try {
			// The class name keeps the module name's case, while the folder uses lower case:
			// module Can gives canwriter/CanTargetModelWriter.java.
			File f1 = new File(project.getLocation().toString() + File.separator + "src/com/zalrilio/"
					+ AdapterGenConfig.getaAutoSarName() + "/" + AdapterGenConfig.getModuleName().toLowerCase()
					+ "writer/" + AdapterGenConfig.getModuleName() + "TargetModelWriter.java");
			f1.createNewFile();
			bufferedWriter = new BufferedWriter(new FileWriter(f1));
			StringBuilder stringBuilder = new StringBuilder();

			// @formatter:off

			stringBuilder
					.append("package com.zalrilio." + AdapterGenConfig.getaAutoSarName() + "."
							+ AdapterGenConfig.getModuleName().toLowerCase() + "writer;\r\n" + "\r\n" + "import com.zalrilio."
							+ AdapterGenConfig.getaAutoSarName() + "." + AdapterGenConfig.getModuleName()
							+ "TargetModel.*;\r\n" + "import com.zalrilio." + AdapterGenConfig.getaAutoSarName() + "."
							+ AdapterGenConfig.getModuleName().toLowerCase() + "writer.main.Generator;\r\n"
							+ "import com.zalrilio.config.utils.*;\r\n" + "import java.io.File;\r\n"
							+ "import java.util.ArrayList;\r\n" + "import java.util.List;\r\n"
							+ "import org.eclipse.core.resources.IProject;\r\n"
							+ "import org.eclipse.emf.common.util.BasicMonitor;\r\n" + "\r\n" + "/**\r\n" + " * <h1>"
							+ AdapterGenConfig.getModuleName() + "TargetModelWriter</h1> This class generate C files using an object of\r\n"
							+ " * " + AdapterGenConfig.getModuleName() + "TargetModel\r\n" + " * \r\n"
							+ " * @author ExampleUser\r\n" + " * @version 2.0\r\n" + " * @since 2021-12-23\r\n" + " */\r\n"
							+ "public class "+AdapterGenConfig.getModuleName()+"TargetModelWriter {\r\n" + "	/**\r\n"
							+ "	 * The Constructor for "+AdapterGenConfig.getModuleName()+"TargetModelWriter\r\n" + "	 * \r\n"
							+ "	 * @param targetModel This is the TargetModel Object\r\n"
							+ "	 * @param project     This is Eclipse project\r\n"
							+ "	 * @param logger      The Logger object used to log trace in Configuration Tool\r\n"
							+ "	 */\r\n" + "	public "+AdapterGenConfig.getModuleName()+"TargetModelWriter("+AdapterGenConfig.getModuleName()+"TargetModel targetModel, IProject project, IfxLogger logger,"
							+ " File outputFolder, Boolean isVariantAware, String variantName) {\r\n" + "\r\n"
							+ "		List<Object> arguments = new ArrayList<Object>();\r\n"
							+ "		arguments.add(isVariantAware);\r\n"
							+ "		arguments.add(variantName);\r\n" + "		try {\r\n" + "			Generator "
							+ AdapterGenConfig.getModuleName().toLowerCase() + "Generator = new Generator(targetModel, outputFolder, arguments);\r\n" + "			"
							+ AdapterGenConfig.getModuleName().toLowerCase() + "Generator.doGenerate(new BasicMonitor());\r\n"
							+ "			logger.info(\"Generation successful\");\r\n" + "		} catch (Exception e) {\r\n"
							+ "			logger.error(e.getLocalizedMessage());\r\n" + "		}\r\n" + "	}\r\n" + "}\r\n");

			// @formatter:on

			bufferedWriter.write(stringBuilder.toString());
			bufferedWriter.write(System.lineSeparator()); // add a new line

		} catch (Exception e) {
			// Failures are only printed, leaving the caller unaware that the writer class is
			// missing.
			e.printStackTrace();
		} finally {
			// Closing in finally flushes the buffer; skipping it could leave the generated source
			// truncated.
			try {
				if (bufferedWriter != null)
					bufferedWriter.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
