/*
 * Holds the name, path, required bundles and exported packages of one plug-in project. The values
 * come either all at once from the four-argument constructor or one at a time through the
 * no-argument constructor and the setters.
 */
package com.zalrilio.m2m.wizard.utils;

import java.util.List;

/**
 * The name, path, required bundles and exported packages of a plug-in project to generate.
 */
public class PluginDataModel {

	private String name;
	private String path;
	private List<String> dependencyList;
	private List<String> exportList;

	/**
	 * Keeps the given lists themselves, not copies, so the caller's later changes to them show
	 * here.
	 */
	public PluginDataModel(String name, String path, List<String> dependencyList, List<String> exportList) {
		this.name = name;
		this.path = path;
		this.dependencyList = dependencyList;
		this.exportList = exportList;
	}

	public PluginDataModel() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDependencyList(List<String> dependencyList) {
		this.dependencyList = dependencyList;
	}

	public void setExportList(List<String> exportList) {
		this.exportList = exportList;
	}
}
