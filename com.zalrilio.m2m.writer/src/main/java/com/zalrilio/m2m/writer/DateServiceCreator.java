/*
 * Writes the source of a DateService Java class into the generated project, in a package built
 * from AdapterGenConfig.getaAutoSarName and the lower-cased module name followed by
 * "writer.services". The class text is assembled from the string constants below in a fixed order:
 * package line, imports, class header, constructor, getCurrentDate, getYear, getVariantFilename,
 * then the closing brace. The dateService.mtl module written by DateServiceMtlGenerator invokes
 * these generated methods by name and signature, so the two files must change together.
 */
package com.zalrilio.m2m.writer;

import com.zalrilio.m2m.adapter.common.AdapterGenConfig;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.eclipse.core.resources.IProject;

public class DateServiceCreator {
	/**
	 * Spliced into GET_FILENAME_FUNC so the generated split call receives a quoted regex literal;
	 * it is static and not final, so reassigning it changes the text every later run writes.
	 */
	public static char doubleQuote = '"';

	//@formatter:off
	public static final String DATE_FORMAT = "dd/MM/yyyy  HH:mm:ss z";

	/**
	 * The last import line has no trailing line break, which is why the builder appends one right
	 * after this constant.
	 */
	public static final String IMPORT_STATEMENTS = "import java.text.SimpleDateFormat;\r\n" +
												"import java.util.Date;\r\n" +
												"import java.util.TimeZone;";

	public static final String CONSTRUCTOR	= "	public DateService() {\r\n" +
			"		\r\n" +
			"	}\n";

	/**
	 * The generated getCurrentDate prints and returns the current time with the same pattern as
	 * DATE_FORMAT, but the pattern is spelled out inside this string, not taken from that
	 * constant.
	 */
	public final static String GET_CURRENT_DATE_FUNC = "	public String getCurrentDate() {\r\n" +
			"		SimpleDateFormat formatDate = new SimpleDateFormat(\r\n" +
			"	            \"dd/MM/yyyy  HH:mm:ss z\");\r\n" +
			"	        //\"SimpleDateFormat\" class initialize with object\r\n" +
			"	        //\"formatDate\" this class acceptes the format of\r\n" +
			"	        // date and time as \"\"dd/MM/yyyy\" and \"HH:mm:ss z\"\"\r\n" +
			"	        //\"z\" use for print the time zone\r\n" +
			"	 \r\n" +
			"	        Date date = new Date();\r\n" +
			"	        // initialize \"Date\" class\r\n" +
			"	 \r\n" +
			"	        formatDate.setTimeZone(TimeZone.getTimeZone(\"IST\"));\r\n" +
			"	        // converting to IST or format the Date as IST\r\n" +
			"	 \r\n" +
			"	        System.out.println(formatDate.format(date));\r\n" +
			"	        return formatDate.format(date);\r\n" +
			"	}\n";

	/**
	 * The generated getYear returns only the four-digit year; the header template shows it in its
	 * banner through the getYear() query.
	 */
	public final static String GET_YEAR_FUNC = "	public String getYear() {\r\n" +
			"		Date date = new Date();\r\n" +
			"		SimpleDateFormat simpleDateFormat = new SimpleDateFormat();\r\n" +
			"		simpleDateFormat.applyPattern(\"yyyy\");\r\n" +
			"		String frmtyear = simpleDateFormat.format(date);\r\n" +
			"		return frmtyear;\r\n" +
			"	}\n";

	/**
	 * When enabled, the generated method splits on a literal dot and puts the variant before the
	 * extension: "Can_Cfg.h" with variant "V1" gives "Can_Cfg_V1.h". Only the first two pieces are
	 * used. When disabled, the name is returned unchanged.
	 */
	public final static String GET_FILENAME_FUNC =	 "	public String getVariantFilename(String defaultname, String variantName, Boolean isVariantenable) {\r\n" +
			"		if (isVariantenable){\r\n" +
			"		String[] res = defaultname.split("+doubleQuote+"[.]"+doubleQuote+", 0);\r\n" +
			"		String filename = res[0];\r\n" +
			"		String extenion = res[1];\r\n" +
			"		defaultname = filename+'_'+variantName+'.'+extenion; \r\n" +
			"		}\r\n" +
			"		return defaultname;\r\n" +
			"		}\n";
	//@formatter:on

	public void initializeDateServiceCreator(IProject project) {
		BufferedWriter bufferedWriter = null;
		try {
			// The path joins the project location, a fixed src prefix, the getaAutoSarName value
			// and the lower-cased module name plus "writer". Only the file is created, so the
			// services folder must already exist; otherwise createNewFile throws.
			File f1 = new File(project.getLocation().toString() + File.separator + "src/com/zalrilio/"
					+ AdapterGenConfig.getaAutoSarName() + "/" + AdapterGenConfig.getModuleName().toLowerCase()
					+ "writer/services/DateService.java");
			// createNewFile returns false for an existing file, and FileWriter then truncates it,
			// so each run overwrites the previous DateService.java.
			f1.createNewFile();
			bufferedWriter = new BufferedWriter(new FileWriter(f1));

			StringBuilder stringBuilder = new StringBuilder();

			// @formatter:off
			stringBuilder
					.append("package com.zalrilio." + AdapterGenConfig.getaAutoSarName() + "."
							+ AdapterGenConfig.getModuleName().toLowerCase() + "writer.services;\r\n")
					.append("\r\n")
					// import statements
					.append(IMPORT_STATEMENTS)
					.append("\r\n")
					// class definition
					.append("public class DateService {\r\n")
					.append("\r\n")
					// Constructer
					.append(CONSTRUCTOR)
					 //get Date
					.append(GET_CURRENT_DATE_FUNC)
					 //getyear
					 .append(GET_YEAR_FUNC)
					 //get Filename
					 .append(GET_FILENAME_FUNC)
					 .append("\r\n")
					 //class end
					 .append("}\r\n");


			bufferedWriter.write(stringBuilder.toString());
			bufferedWriter.write(System.lineSeparator()); // add a new line

		} catch (Exception e) {
			// Any failure, such as a missing folder, is only printed; the caller gets no signal
			// that the file was not written.
			e.printStackTrace();
		} finally {
			// Closing in finally flushes the buffered text, so the file is written even when the
			// write step was the last one to succeed.
			try {
				if (bufferedWriter != null)
					bufferedWriter.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
