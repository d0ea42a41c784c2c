/*
 * Shared string values for the wizard: model ecore file names, the genType values that
 * PluginProject compares against, folder names, and progress texts shown on the monitor.
 */
package com.zalrilio.m2m.wizard.utils;

public class M2MConstants {

	// constants
	public final static String TARGET_MODEL_ECORE = "TargetModel.ecore";
	public final static String SOURCE_MODEL_ECORE = "SourceModel.ecore";
	/**
	 * PluginProject skips the src folder and the build files when genType equals one of these two.
	 */
	public final static String TARGETMODEL = "targetmodel";
	public final static String SOURCEMODEL = "sourcemodel";
	/**
	 * Only the reader, writer and adapter genType values make launchAcceleoGenerator run.
	 */
	public final static String READER = "reader";
	public final static String WRITER = "writer";
	public final static String ADAPTER = "adapter";
	public final static String SRC = "src";
	public final static String BIN = "bin";
	/**
	 * Passed by GenmodelCreater as the only folder path of the model project it creates.
	 */
	public final static String MODEL = "model";

	// progress messages
	public static final String ADAPTER_CREATION = " Adapter Creation";
	public static final String ADAPTER_CREATED_SUCCESSFULLY = " Adapter got created";
	public static final String ADAPTER_START_GENERATED = " Adapter Generation Started";
	public static final String WRITER_CREATION = " Writer Creation";
	public static final String WRITER_CREATED_SUCCESSFULLY = " Writer got created";
	public static final String WRITER_START_GENERATED = " Writer Generation Started";
	public static final String TARGET_MODEL_PLUGIN_CREATION = " Target Model Creation";
	public static final String SOURCE_MODEL_PLUGIN_CREATION = " Source Model Creation";
	
	/**
	 * Unlike the texts above, these three start without a blank.
	 */
	public static final String READER_CREATION = "Reader Creation";
	public static final String READER_START_GENERATED = "Reader Generation Started";
	public static final String READER_CREATED_SUCCESSFULLY = "Reader got created";
	
	

}
