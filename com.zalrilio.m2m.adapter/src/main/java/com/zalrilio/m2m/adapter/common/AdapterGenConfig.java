/*
 * Keeps generator settings in static fields that start with fixed defaults, so every caller in the
 * process reads and writes one shared copy. The static setters replace values without checks, and
 * each change shows up in all later reads. The settings are package names, a module name, a source
 * model class name, an AUTOSAR name and three lists of import strings.
 */
package com.zalrilio.m2m.adapter.common;

import java.util.ArrayList;
import java.util.List;

public class AdapterGenConfig {
	private static String targetModelPackage = "com.zalrilio.aurix.mcal.miptargetmodel";
	private static String srcModelPackage = "com.zalrilio.aurix.mcal.mipsourcemodel";
	private static String projectPackage = "com.zalrilio.aurix.mcal.mipadapter";
	private static String moduleName = "Mip";
	private static String sourceModelClass = "MipSourceModel";
	private static List<String> sourceModelImports = new ArrayList<String>();
	private static List<String> moduleNameImports = new ArrayList<String>();
	private static String aAutoSarName = "a3g_as440";

	public static String getaAutoSarName() {
		return aAutoSarName;
	}

	/**
	 * Joins the two arguments with an underscore and lowercases the result, so ("Proj", "AS440")
	 * is stored as "proj_as440". A null argument is joined as the text null rather than failing.
	 */
	public static void setaAutoSarName(String projectName, String aAutosarName) {
		AdapterGenConfig.aAutoSarName = projectName + "_" + aAutosarName;
		AdapterGenConfig.aAutoSarName = AdapterGenConfig.aAutoSarName.toLowerCase();
	}

	public static String getTargetModelPackage() {
		return targetModelPackage;
	}

	public static void setTargetModelPackage(String targetModelPackage) {
		AdapterGenConfig.targetModelPackage = targetModelPackage;
	}

	public static String getSrcModelPackage() {
		return srcModelPackage;
	}

	public static void setSrcModelPackage(String srcModelPackage) {
		AdapterGenConfig.srcModelPackage = srcModelPackage;
	}

	public static String getProjectPackage() {
		return projectPackage;
	}

	public static void setProjectPackage(String projectPackage) {
		AdapterGenConfig.projectPackage = projectPackage;
	}

	public static String getModuleName() {
		return moduleName;
	}

	public static void setModuleName(String moduleName) {
		AdapterGenConfig.moduleName = moduleName;
	}

	/**
	 * The list getters return the stored list itself, so adding to the result changes the shared
	 * setting. The list setters store the given reference in place of the current list.
	 */
	public static List<String> getModuleNameImports() {
		return moduleNameImports;
	}

	public static void setModuleNameImports(List<String> moduleNameImports) {
		AdapterGenConfig.moduleNameImports = moduleNameImports;
	}

	public static List<String> getSourceModelImports() {
		return sourceModelImports;
	}

	public static void setSourceModelImports(List<String> sourceModelImports) {
		AdapterGenConfig.sourceModelImports = sourceModelImports;
	}

	public static List<String> getTargetModelImports() {
		return targetModelImports;
	}

	public static void setTargetModelImports(List<String> targetModelImports) {
		AdapterGenConfig.targetModelImports = targetModelImports;
	}

	/**
	 * The field is declared after its accessors, but static initializers run when the class loads,
	 * before any outside call can reach the getter.
	 */
	private static List<String> targetModelImports = new ArrayList<String>();

	public static String getSourceModelClass() {
		return sourceModelClass;
	}

	public static void setSourceModelClass(String sourceModelClass) {
		AdapterGenConfig.sourceModelClass = sourceModelClass;
	}
}
